/*
 * Holds the single shared ANONYMOUS authorization: every setter throws, and isAnonymous answers
 * true although no risk mode is set.
 */
package hope.common.service.api;

class AnonymousAuthorization extends ImmutableAuthorization {

    static AnonymousAuthorization INSTANCE = new AnonymousAuthorization();

    private AnonymousAuthorization() {
        super("ANONYMOUS");
    }

    @Override
    public boolean isAnonymous() {
        return true;
    }
}
