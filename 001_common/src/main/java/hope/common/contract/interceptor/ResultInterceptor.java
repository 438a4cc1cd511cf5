package hope.common.contract.interceptor;

/**
 * a interceptor of any method after execution
 *
 * @param <Result>
 */
@FunctionalInterface
public interface ResultInterceptor<Result> {


    /**
     * Does nothing and returns false; ContractContext compares against it by identity to mean
     * none.
     */
    ResultInterceptor EMPTY = (result, args) -> false;

    /**
     * Interceptor handler
     *
     * @param result respond of any method
     * @param args   args optionally
     * @return indicate whether continue proceed
     */
    boolean intercept(final Result result, final Object... args);
}
