package hope.common.persistence.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Prepared statement as read operation, such as select
 *
 * Method took by a Entity to read should return String type which is 'sql' property of PreparedStatement object.
 *
 * When operation was in transaction, default is strict and runtime exception will break current transaction.
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Read {
    /**
     * Property name of implement on persistence, normally not need to set.
     *
     * @return name of method
     */
    String value() default "";

    /**
     * Mark the operation is batch read, normally not need to set.
     *
     * @return true just if the operation is batch read
     */
    boolean batch() default false;
}
