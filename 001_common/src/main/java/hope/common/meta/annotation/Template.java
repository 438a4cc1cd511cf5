/*
 * Annotation for packages and types that records a usage text, a percentage, a template type,
 * library coordinates and an infrastructure choice. With SOURCE retention it is dropped at
 * compilation, so only source tools and annotation processors can read it. When left unset,
 * percentage is 50, type is SERVICE, infra is Na and there are no dependencies.
 */
package hope.common.meta.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value = {ElementType.PACKAGE, ElementType.TYPE})
public @interface Template {

    /**
     * api use.
     */
    String usage() default "";

    /**
     * step of api.
     */
    int percentage() default 50;

    /**
     * type of api.
     */
    Type type() default Type.SERVICE;

    /**
     * library of api.
     */
    Dependency[] dependencies() default {};

    /**
     * infrastructure dependency of api.
     */
    Infra infra() default Infra.Na;

    /**
     * type of domain template.
     */
    enum Type {
        SERVICE,
        CONFIGURATION,
        UTILS,
        TRAIT,
        PROTO,
        INFRA;
    }

    enum Infra {
        Na,
        Customer,
        AnonymousCustomer,
        JwtCustomizer,
        QuickCustomerRoleChecker,
        SpaFilter,
    }

    // Used only as an element of dependencies(). groupId and artifactId have no default, so each
    // entry must set both, while version may be left out and then reads as an empty string.
    @interface Dependency {
        String groupId();

        String artifactId();

        String version() default "";
    }
}
