/*
 * Makes an Authorization read-only by overriding each of its seven mutating methods to throw
 * IllegalStateException, so shared constants cannot be altered through the fluent API. Getters
 * still work and return the unset defaults, such as a null role list and the AND combinator.
 */
package hope.common.service.api;

import hope.common.enumeration.Enumeration;

import java.util.Collection;

@Deprecated(forRemoval = true)
abstract class ImmutableAuthorization extends Authorization {
    /**
     * Used only to label error messages, for example EMPTY yields "EMPTY can not
     * #setRoles(Collection<String> roles)".
     */
    final String name;

    /**
     * Package-private, so only subclasses in this package can create instances.
     */
    ImmutableAuthorization(String name) {
        this.name = name;
    }

    /**
     * Throws before touching the field, so a failed call leaves the instance unchanged.
     */
    @Override
    public Authorization setLowLimitRiskyMode(LowLimitRiskyMode lowLimitRiskyMode) {
        throw new IllegalStateException(name + " can not #setLowLimitRiskyMode(LowLimitRiskyMode lowLimitRiskyMode)");
    }

    @Override
    public Authorization setRoles(Collection<String> roles) {
        throw new IllegalStateException(name + " can not #setRoles(Collection<String> roles)");
    }

    @Override
    public Authorization setCombinator(Combinator combinator) {
        throw new IllegalStateException(name + " can not #setCombinator(Combinator combinator)");
    }

    @Override
    public Authorization setAuthorities(Collection<EnumerationAuthority> authorities) {
        throw new IllegalStateException(name  + " can not #setAuthorities(Collection<EnumerationAuthority> authorities)");
    }

    @Override
    public Authorization addAuthority(Enumeration delegator) {
        throw new IllegalStateException(name + " can not #addAuthority(Enumeration delegator)");
    }

    @Override
    public Authorization setExpression(String expression) {
        throw new IllegalStateException(name + " can not #setExpression(String expression)");
    }

    @Override
    public Authorization setPredefinedRoleCheckerType(PredefinedRoleCheckerType predefinedRoleCheckerType) {
        throw new IllegalStateException(name + " can not #setPredefinedRoleCheckerType(PredefinedRoleCheckerType predefinedRoleCheckerType)");
    }
}
