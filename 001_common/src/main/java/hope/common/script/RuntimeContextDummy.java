/*
 * Unlike the request, response and logger placeholders, this one accepts each update and discards
 * it without error, so updates through DUMMY are lost.
 */
package hope.common.script;

enum RuntimeContextDummy implements RuntimeContext {
    INSTANCE;

    @Override
    public void updateGlobalVariable(String name, Object value) {

    }

    @Override
    public void updateGlobalParameter(String name, Object value) {

    }

    @Override
    public void updateEnvVariable(String name, Object value) {

    }

    @Override
    public void updateEnvParameter(String name, Object value) {

    }
}
