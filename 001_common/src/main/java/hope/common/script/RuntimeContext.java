/*
 * Hooks that update global and environment variables and parameters by name; DUMMY accepts every
 * update and does nothing with it.
 */
package hope.common.script;

public interface RuntimeContext {
    RuntimeContext DUMMY = RuntimeContextDummy.INSTANCE;
    void updateGlobalVariable(final String name, final Object value);
    void updateGlobalParameter(final String name, final Object value);
    void updateEnvVariable(final String name, final Object value);
    void updateEnvParameter(final String name, final Object value);
}
