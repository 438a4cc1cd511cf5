/*
 * Describes the access rule an endpoint requires: a minimum risk mode, roles joined by a
 * combinator, enumeration authorities, a free-form expression and a predefined role checker.
 * Instances are built fluently, each setter returning this, starting from new or from the
 * ofLoginOnly, ofActiveOnly and ofExpression factories. EMPTY and ANONYMOUS are shared immutable
 * subclasses whose setters throw, so callers build a new instance instead of changing them.
 */
package hope.common.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hope.common.enumeration.Enumeration;

import java.util.ArrayList;
import java.util.Collection;

@Deprecated(forRemoval = true)
public class Authorization {
    /**
     * Shared sentinels meant to be compared by identity, since isNotEmpty recognises EMPTY by
     * reference; calling a setter on either throws IllegalStateException.
     */
    public static final Authorization EMPTY = EmptyAuthorization.INSTANCE;
    public static final Authorization ANONYMOUS = AnonymousAuthorization.INSTANCE;

    protected LowLimitRiskyMode lowLimitRiskyMode;
    protected Collection<String> roles;
    /**
     * Defaults to AND; isNotEmpty ignores it, so setting only a combinator still leaves the rule
     * empty.
     */
    protected Combinator combinator = Combinator.AND;
    protected Collection<EnumerationAuthority> authorities;
    protected String expression;
    protected PredefinedRoleCheckerType predefinedRoleCheckerType;

    public static Authorization ofLoginOnly() {
        return new Authorization()
                .setLowLimitRiskyMode(LowLimitRiskyMode.LOGIN);
    }

    public static Authorization ofActiveOnly() {
        return new Authorization()
                .setLowLimitRiskyMode(LowLimitRiskyMode.ACTIVE);
    }

    public static Authorization ofExpression(final String expression) {
        return new Authorization()
                .setExpression(expression);
    }

    /**
     * Returns false for the EMPTY instance, otherwise true when at least one requirement is set.
     * Empty role or authority lists and blank expressions count as absent: roles=[] with
     * expression="  " gives false, while ofLoginOnly() gives true. ANONYMOUS also gives false,
     * since all its fields stay null.
     */
    public boolean isNotEmpty() {
        return EMPTY != this
                && (lowLimitRiskyMode != null
                || (roles != null && !roles.isEmpty())
                || (authorities != null && !authorities.isEmpty())
                || (expression != null && !expression.isBlank())
                || predefinedRoleCheckerType != null
        );

    }

    public LowLimitRiskyMode getLowLimitRiskyMode() {
        return lowLimitRiskyMode;
    }

    public Authorization setLowLimitRiskyMode(LowLimitRiskyMode lowLimitRiskyMode) {
        this.lowLimitRiskyMode = lowLimitRiskyMode;
        return this;
    }

    public Collection<String> getRoles() {
        return roles;
    }

    public Authorization setRoles(Collection<String> roles) {
        this.roles = roles;
        return this;
    }

    public Combinator getCombinator() {
        return combinator;
    }

    public Authorization setCombinator(Combinator combinator) {
        this.combinator = combinator;
        return this;
    }

    public Collection<EnumerationAuthority> getAuthorities() {
        return authorities;
    }

    public Authorization setAuthorities(Collection<EnumerationAuthority> authorities) {
        this.authorities = authorities;
        return this;
    }

    /**
     * Creates the authority list on first use and wraps the enumeration in an
     * EnumerationAuthority; adding the same enumeration twice appends two entries.
     */
    public Authorization addAuthority(Enumeration delegator) {
        if (this.authorities == null) {
            this.authorities = new ArrayList<>();
        }

        this.authorities.add(new EnumerationAuthority(delegator));
        return this;
    }

    public String getExpression() {
        return expression;
    }

    public Authorization setExpression(String expression) {
        this.expression = expression;
        return this;
    }

    public PredefinedRoleCheckerType getPredefinedRoleCheckerType() {
        return predefinedRoleCheckerType;
    }

    public Authorization setPredefinedRoleCheckerType(PredefinedRoleCheckerType predefinedRoleCheckerType) {
        this.predefinedRoleCheckerType = predefinedRoleCheckerType;
        return this;
    }

    @JsonIgnore
    public boolean isAnonymous() {
        // Reads only the risk mode, so a rule counts as anonymous exactly when its mode was set to
        // ANONYMOUS; the ANONYMOUS constant overrides this to answer true.
        return lowLimitRiskyMode != null && LowLimitRiskyMode.ANONYMOUS == this.lowLimitRiskyMode;
    }

    public enum Combinator {
        AND("And"),
        OR("Or");

        private final String expr;

        Combinator(String expr) {
            this.expr = expr;
        }

        public String getExpr() {
            return expr;
        }
    }

    public enum LowLimitRiskyMode {
        ANONYMOUS, LOGIN, ACTIVE, NONE
    }

    public enum PredefinedRoleCheckerType {
        MEMBER, TENANT, TENANT_MANAGER, TENANT_OWNER, PLATFORM, PLATFORM_MANAGER, PLATFORM_OWNER, NA
    }
}
