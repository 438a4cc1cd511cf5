/*
 * Functional interface whose build call supplies a ResultInterceptor.
 */
package hope.common.contract.interceptor;

/**
 * interceptor creator
 */
@FunctionalInterface
public interface ResultInterceptorFactory {

    ResultInterceptor build();
}
