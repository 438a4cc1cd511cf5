package hope.common.service.api;

import hope.common.enumeration.Enumeration;

/**
 * One authority of an Authorization, held as the enumeration constant that names it.
 */
public class EnumerationAuthority {
    protected final Enumeration delegator;

    public EnumerationAuthority(Enumeration delegator) {
        this.delegator = delegator;
    }

    public Enumeration getDelegator() {
        return delegator;
    }
}
