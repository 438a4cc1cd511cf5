package hope.common.persistence.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defining a infrastructure of the entity that which columns will be returned by DB, and how to select other columns via reference.
 * The entity class will be partial loaded by the defining.
 * Include or exclude options are applied to entity fields, once parent entity is include/exclude, all reference view will applied to.
 * If a version wants to return all columns from table, NOT define the option, and use includes option for all fields instead
 * Example: @View(includes = {"id", "first_name"}, reference = {@ReferenceView(entity = "user", name = "V2", includes = {"first_name"})})
 */
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface View {
    /**
     * The entity class owning current view.
     * @return entity class
     */
    Class<?> entityClass() default Object.class;

    /**
     * Alias of entity table, if joining reference view, define the name for join with table
     * @return table alias
     */
    String mainTable() default "";

    /**
     * alias of entityClass, the field entity is applied for backend registry, use entityClass instead
     * @return entity alias
     */
    @Deprecated
    String entity() default "";

    /**
     * alias of version, use a unique name for version
     * @return name of version
     */
    @Deprecated
    String name() default "";

    /**
     * Defining return columns will be includes in result, the field will be applied on Version ring of parent entity
     * @return names of field
     */
    String[] includes() default {};

    /**
     * Defining return columns will be excludes from result, the field will be applied on Version ring of parent entity
     * Definitely, the all return fields can only be death in persistence layer, that is the only Version layer can edit.
     * here is no force check that whether the forcedly defining options are filter out all fields
     * @return names of field
     */
    String[] excludes() default {};

    /**
     * Defining how to select other columns via reference entities.
     * @return the reference settings for entity
     */
    ReferenceView[] reference() default {};
}
