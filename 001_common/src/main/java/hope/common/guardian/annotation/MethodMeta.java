/*
 * Source-only method annotation that the compiler discards, so it never reaches class files or
 * reflection; value is required and description has a fixed default.
 */
package hope.common.guardian.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
@Documented
public @interface MethodMeta {

    String value();

    String description() default "DO NOT TOUCH ANY ANNOTATION INFORMATION OR ORDER";
}
