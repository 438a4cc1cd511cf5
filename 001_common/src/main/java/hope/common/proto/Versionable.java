/*
 * Gives an element a list of versions, which is empty unless overridden.
 */
package hope.common.proto;

import java.util.Collections;
import java.util.List;

public interface Versionable {
    default List<Version> getVersions() {
        return Collections.emptyList();
    }
}
