package hope.common.persistence.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Join reference entity view which can not define in supper properties of annotation, the field will be applied on Version ring of parent entity
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ReferenceView {
    /**
     * The reference entity name which is loaded by EntityLoader to be used to support sub query for parent entity
     * @return reference entity name
     */
    String entity();

    /**
     * Name of the version
     * @return name returned which defining on the reference table
     */
    String name();

    /**
     * Defining return columns will be includes in result, the field will be applied on Version ring of parent entity
     * @return names of field
     */
    String[] includes() default {};

    /**
     * Defining return columns will be excludes from result, the field will be applied on Version ring of parent entity
     * @return names of field
     */
    String[] excludes() default {};
}
