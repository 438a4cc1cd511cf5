/*
 * Applies post-execution interceptors to a method result. A per-thread interceptor runs first;
 * reset installs it and erase puts it back to ResultInterceptor.EMPTY. After that, one shared
 * interceptor is chosen by return class name, or by path when none is registered for that class.
 * EMPTY is compared by identity and marks "nothing registered" throughout.
 */
package hope.common.contract;

import hope.common.contract.interceptor.ResultInterceptor;

import java.util.HashMap;
import java.util.Map;

public class ContractContext {


    protected final Map<String, ResultInterceptor> pathResultInterceptors;
    protected final Map<String, ResultInterceptor> returnTypeInterceptors;

    protected ThreadLocal<ResultInterceptor> tempMethodInterceptor;

    public ContractContext() {
        pathResultInterceptors = new HashMap<>();
        returnTypeInterceptors = new HashMap<>();
        tempMethodInterceptor = ThreadLocal.withInitial(() -> ResultInterceptor.EMPTY);
    }

    public ContractContext setPathResultInterceptor(final String path, ResultInterceptor interceptor) {

        pathResultInterceptors.put(path, interceptor);
        return this;
    }

    public ContractContext setReturnTypeInterceptors(final String clzName, ResultInterceptor interceptor) {

        returnTypeInterceptors.put(clzName, interceptor);
        return this;
    }

    public ContractContext setReturnTypeInterceptors(final Class clz, ResultInterceptor interceptor) {

        returnTypeInterceptors.put(clz.getCanonicalName(), interceptor);
        return this;
    }


    public ContractContext reset(ResultInterceptor tempMethodInterceptor) {

        this.tempMethodInterceptor.set(tempMethodInterceptor);
        return this;
    }

    public ContractContext erase() {

        tempMethodInterceptor.set(ResultInterceptor.EMPTY);
        return this;
    }

    /**
     * The same result object is returned and the boolean from intercept is ignored, so
     * interceptors can act only through side effects on the result.
     */
    public <R> R interceptor(final R result,final String path,final String returnClz) {

        if (ResultInterceptor.EMPTY != tempMethodInterceptor.get()) {
            tempMethodInterceptor.get().intercept(result);
        }

        ResultInterceptor got = returnTypeInterceptors.getOrDefault(returnClz, ResultInterceptor.EMPTY);

        // A return-type match wins: the path interceptor runs only when nothing is registered for
        // returnClz.
        if (ResultInterceptor.EMPTY == got) {
            got = pathResultInterceptors.getOrDefault(path, ResultInterceptor.EMPTY);
        }

        if (ResultInterceptor.EMPTY != got) {
            got.intercept(result);
        }

        return result;
    }
}
