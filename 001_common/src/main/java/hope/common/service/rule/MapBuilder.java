/*
 * map() passes a fresh LinkedHashMap to build, which by default leaves it empty and returns it.
 */
package hope.common.service.rule;

import java.util.LinkedHashMap;
import java.util.Map;

@Deprecated(forRemoval = true)
public interface MapBuilder {
    default Map map() {
        final Map res = new LinkedHashMap<>();
        build(res);
        return res;
    }

    default Map build(Map map) {
        return map;
    }
}
