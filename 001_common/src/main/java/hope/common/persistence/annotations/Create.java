package hope.common.persistence.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Prepared statement as create operation, such as insert.
 *
 * Method took by a Entity to create should return String type which is 'sql' property of PreparedStatement object.
 *
 * When operation was in transaction, default is strict and runtime exception will break current transaction.
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Create {
    /**
     * Property name of implement on persistence, normally not need to set.
     *
     * @return name of method
     */
    String value() default "";

    /**
     * Mark the operation is batch insert, normally not need to set.
     *
     * @return true just if the operation is batch insert
     */
    boolean batch() default false;
}
