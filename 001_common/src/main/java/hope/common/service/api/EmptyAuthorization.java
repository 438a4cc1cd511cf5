/*
 * Holds the single shared EMPTY authorization: every setter throws, isAnonymous is false and
 * isNotEmpty returns false.
 */
package hope.common.service.api;

class EmptyAuthorization extends ImmutableAuthorization {
    static final EmptyAuthorization INSTANCE = new EmptyAuthorization();

    private EmptyAuthorization() {
        super("EMPTY");
    }

    @Override
    public boolean isAnonymous() {
        return false;
    }
}
