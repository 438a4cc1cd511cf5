/*
 * Placeholder request, the single constant of a package-private enum, exposed as
 * HTTPRequest.DUMMY. Every method, setters included, throws IllegalStateException that names the
 * method and points to the request held in the context. Code that reaches the placeholder instead
 * of a real request therefore fails at its first call and does not read empty data.
 */
package hope.common.script;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * An enum constant gives one shared instance that needs no construction and stays the same object
 * through Java serialization.
 */
enum HTTPRequestDummy implements HTTPRequest{
    INSTANCE
    ;
    /**
     * The header reads inherited from HTTP throw as well, so no read returns a default value such
     * as null.
     */
    @Override
    public String getHeader(final String key) {
        throw new IllegalStateException("Dummy request can not #getHeader use the [request] in context instead");
    }

    @Override
    public List<String> getHeaders(String key) {
        throw new IllegalStateException("Dummy request can not #getHeaders use the [request] in context instead");
    }

    @Override
    public List<String> getHeaderKeys() {
        throw new IllegalStateException("Dummy request can not #getHeaderKeys use the [request] in context instead");
    }

    @Override
    public String getUrl() {
        throw new IllegalStateException("Dummy request can not #getUrl use the [request] in context instead");
    }

    /**
     * Setters throw instead of ignoring the value, so a write aimed at the placeholder cannot be
     * lost without notice.
     */
    @Override
    public void setUrl(String url) {
        throw new IllegalStateException("Dummy request can not #setUrl use the [request] in context instead");
    }

    @Override
    public String getParameter(String name) {
        throw new IllegalStateException("Dummy request can not #getParameter use the [request] in context instead");
    }

    @Override
    public void setParameter(final String name, final String value) {
        throw new IllegalStateException("Dummy request can not #setParameter use the [request] in context instead");
    }

    /**
     * Fails on the whole map before looking at its entries, so even a null or empty map throws.
     */
    @Override
    public void setParameters(final Map<String, String> parameters) {
        throw new IllegalStateException("Dummy request can not #setParameters use the [request] in context instead");
    }

    @Override
    public void addParameter(final String name, final String value) {
        throw new IllegalStateException("Dummy request can not #addParameter use the [request] in context instead");
    }

    @Override
    public void removeParameter(final String name) {
        throw new IllegalStateException("Dummy request can not #removeParameter use the [request] in context instead");
    }

    @Override
    public void setFormData(final String name, final String value) {
        throw new IllegalStateException("Dummy request can not #setFormData use the [request] in context instead");
    }

    @Override
    public void setHeader(final String name, final String value) {
        throw new IllegalStateException("Dummy request can not #setHeader use the [request] in context instead");
    }

    @Override
    public void addHeader(final String name, final String value) {
        throw new IllegalStateException("Dummy request can not #addHeader use the [request] in context instead");
    }

    @Override
    public void removeHeader(final String name) {
        throw new IllegalStateException("Dummy request can not #removeHeader use the [request] in context instead");
    }

    @Override
    public byte[] getRequestBody() {
        throw new IllegalStateException("Dummy request can not #getRequestBody use the [request] in context instead");
    }

    /**
     * All three setRequestBody overloads share one message, so only the stack trace shows which
     * overload was called.
     */
    @Override
    public void setRequestBody(final String payload) {
        throw new IllegalStateException("Dummy request can not #setRequestBody use the [request] in context instead");
    }

    @Override
    public void setRequestBody(final byte[] payload) {
        throw new IllegalStateException("Dummy request can not #setRequestBody use the [request] in context instead");
    }

    @Override
    public void setRequestBody(final InputStream input) {
        throw new IllegalStateException("Dummy request can not #setRequestBody use the [request] in context instead");
    }

    /**
     * Throws instead of returning an empty map, so callers cannot mistake the placeholder for a
     * request that has no parameters.
     */
    @Override
    public Map<String, List<String>> getParameterMap() {
        throw new IllegalStateException("Dummy request can not #getParameterMap use the [request] in context instead");
    }

    @Override
    public List<String> getParameterValues(String name) {
        throw new IllegalStateException("Dummy request can not #getParameterValues use the [request] in context instead");
    }

    /**
     * setCookie throws like every other member; no call on this placeholder completes normally.
     */
    @Override
    public void setCookie(String cookie) {
        throw new IllegalStateException("Dummy request can not #setCookie use the [request] in context instead");
    }
}
