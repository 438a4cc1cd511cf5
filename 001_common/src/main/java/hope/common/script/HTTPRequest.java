/*
 * Request view that adds URL, parameter, form data, header, body and cookie access to the header
 * reads of HTTP. The body can be set from a string, bytes or a stream and is read back as bytes.
 * DUMMY refers to a placeholder whose methods all throw.
 */
package hope.common.script;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HTTPRequest extends HTTP {
    HTTPRequest DUMMY = HTTPRequestDummy.INSTANCE;

    String getUrl();

    void setUrl(String url);

    String getParameter(String name);

    void setParameter(String name, String value);

    void setParameters(Map<String, String> parameters);

    void addParameter(String name, String value);

    void removeParameter(String name);

    void setFormData(String name, String value);

    void setHeader(String name, String value);

    void addHeader(String name, String value);

    void removeHeader(String name);

    byte[] getRequestBody();

    void setRequestBody(final String payload);

    void setRequestBody(final byte[] payload);

    void setRequestBody(final InputStream input);

    Map<String, List<String>> getParameterMap();

    List<String> getParameterValues(String name);

    void setCookie(String cookie);
}
