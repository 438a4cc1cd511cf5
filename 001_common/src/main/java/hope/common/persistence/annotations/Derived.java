package hope.common.persistence.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Derived is return fields which different with table columns, which not as folder, the derived will cover the column when duplicated.
 * For example, add a 'full name' method on class User, which return 'first_name' + 'last_name'. maybe return a full name on select.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Derived {
    /**
     * Property name of implement on persistence, normally not need to set.
     * @return name of method
     */
    String value() default "";
}
