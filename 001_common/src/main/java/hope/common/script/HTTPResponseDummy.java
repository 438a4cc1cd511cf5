/*
 * Placeholder response exposed as HTTPResponse.DUMMY. Every method throws IllegalStateException
 * that points to the response held in the context, so a missing real response shows up at its
 * first use.
 */
package hope.common.script;

import java.util.List;

enum HTTPResponseDummy implements HTTPResponse {
    INSTANCE
    ;
    @Override
    public String getHeader(final String key) {
        throw new IllegalStateException("Dummy response can not #getHeader use the [response] in context instead");
    }

    @Override
    public List<String> getHeaders(String key) {
        throw new IllegalStateException("Dummy response can not #getHeaders use the [response] in context instead");
    }

    @Override
    public List<String> getHeaderKeys() {
        throw new IllegalStateException("Dummy response can not #getHeaderKeys use the [response] in context instead");
    }

    @Override
    public String getResponseBody() {
        throw new IllegalStateException("Dummy response can not #getResponseBody use the [response] in context instead");
    }

    @Override
    public int getCode() {
        // Throws instead of returning a number such as 0, so no caller can take the placeholder's
        // answer for a real status code.
        throw new IllegalStateException("Dummy response can not #getCode use the [response] in context instead");
    }

    @Override
    public String getCookie(String name) {
        // Both getCookie overloads share one message, so only the stack trace tells them apart.
        throw new IllegalStateException("Dummy response can not #getCookie use the [response] in context instead");
    }

    @Override
    public String getCookie() {
        throw new IllegalStateException("Dummy response can not #getCookie use the [response] in context instead");
    }
}
