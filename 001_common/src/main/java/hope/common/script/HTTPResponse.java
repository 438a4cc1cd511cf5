/*
 * Response view with body text, status code and cookies; DUMMY throws on every use.
 */
package hope.common.script;

public interface HTTPResponse extends HTTP {
    HTTPResponse DUMMY = HTTPResponseDummy.INSTANCE;

    String getResponseBody();

    int getCode();

    String getCookie(String name);

    String getCookie();
}
