/*
 * A raw HashMap of request metadata tagged with its full path, with typed accessors for well-known
 * keys. When a key is absent, the flag getters fall back to defaults: false for the pageable and
 * plural flags, true for wrapper. fromMap copies an input map into a new instance, and its checks
 * are Java assertions that run only when assertions are enabled. EMPTY overrides all four flag
 * getters with fixed values whatever its contents.
 */
package hope.common.contract;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Deprecated(forRemoval = true)
public class RequestContext extends HashMap {


    public static final RequestContext EMPTY = new RequestContext("na") {
        @Override
        public boolean isPageable() {
            return false;
        }

        @Override
        public boolean isInputPlural() {
            return false;
        }

        @Override
        public boolean isOutputPlural() {
            return false;
        }

        @Override
        public boolean isWrapper() {
            return true;
        }
    };

    protected final String fullPath;
    /**
     * Transient, so Java serialization of the map leaves this field out.
     */
    protected transient String requestClz;

    public RequestContext(String fullPath) {
        this.fullPath = fullPath;
    }

    public static RequestContext fromMap(final Map map, final String path) {

        assert null != path : "path must be set";
        assert null != map && !map.isEmpty() : "request must has context and can not be empty";

        RequestContext res = new RequestContext(path);
        res.putAll(map);
        return res;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getRequestClz() {
        return requestClz;
    }

    public RequestContext setRequestClz(String requestClz) {
        this.requestClz = requestClz;
        return this;
    }

    public boolean isPageable() {
        // A stored value that is not a Boolean makes this cast throw ClassCastException.
        return (Boolean) getOrDefault("pageable", false);
    }


    public boolean isInputPlural() {
        return (Boolean) getOrDefault("inputPlural", false);
    }


    public boolean isOutputPlural() {
        return (Boolean) getOrDefault("outputPlural", false);
    }


    public boolean isWrapper() {
        return (Boolean) getOrDefault("wrapper", true);
    }

    public String requestRef() {
        return (String) get("requestRef");
    }

    public String responseRef() {
        return (String) get("responseRef");
    }

    public <T> T operation() {
        return (T) get("operation");
    }

    public String requestName() {
        return (String) get("requestName");
    }

    /**
     * Returns an immutable empty map when no rule is stored.
     */
    public Map rule() {
        return (Map) getOrDefault("rule", Collections.emptyMap());
    }


}
