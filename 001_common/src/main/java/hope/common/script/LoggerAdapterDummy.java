/*
 * Placeholder logger behind LoggerAdapter.DUMMY. Every call, logging and clear alike, throws
 * IllegalStateException that points to the logger in the context.
 */
package hope.common.script;

enum LoggerAdapterDummy implements LoggerAdapter{
    INSTANCE
    ;

    @Override
    public void clear() {
        throw new IllegalStateException("Dummy logger can not #clear use the [logger] in context instead");
    }

    /**
     * Even a warning throws, so a script that logs through the placeholder stops at that call and
     * the message is not written anywhere.
     */
    @Override
    public void warn(final String message) {
        throw new IllegalStateException("Dummy logger can not #warn use the [logger] in context instead");
    }

    @Override
    public void info(final String message) {
        throw new IllegalStateException("Dummy logger can not #info use the [logger] in context instead");
    }

    @Override
    public void debug(final String message) {
        throw new IllegalStateException("Dummy logger can not #debug use the [logger] in context instead");
    }

    @Override
    public void error(final String message) {
        throw new IllegalStateException("Dummy logger can not #error use the [logger] in context instead");
    }
}
