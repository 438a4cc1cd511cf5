/*
 * Marks a method with the service group it belongs to, defaulting to CUSTOMER; SOURCE retention
 * means the compiler discards the mark.
 */
package hope.common.service.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
@Documented
public @interface Group {
    hope.common.service.api.Group group() default hope.common.service.api.Group.CUSTOMER;
}
