/*
 * Logging sink with four levels and a clear call; DUMMY is typed as the placeholder enum itself.
 */
package hope.common.script;

public interface LoggerAdapter {
    LoggerAdapterDummy DUMMY = LoggerAdapterDummy.INSTANCE;

    void clear();

    void warn(final String message);

    void info(final String message);

    void debug(final String message);

    void error(final String message);
}
