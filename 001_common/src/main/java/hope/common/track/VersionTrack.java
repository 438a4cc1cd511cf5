/*
 * Holds the current Version and a list of earlier ones; @JsonProperty lets Jackson read and write
 * the protected fields directly.
 */
package hope.common.track;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class VersionTrack {
    @JsonProperty
    protected Version current;
    /**
     * Starts as an empty list; setPrevious replaces the list reference itself.
     */
    @JsonProperty
    protected List<Version> previous = new ArrayList<>();

    public Version getCurrent() {
        return current;
    }

    public VersionTrack setCurrent(final Version current) {
        this.current = current;
        return this;
    }

    public List<Version> getPrevious() {
        return previous;
    }

    public VersionTrack setPrevious(final List<Version> previous) {
        this.previous = previous;
        return this;
    }
}
