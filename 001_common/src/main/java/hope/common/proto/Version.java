/*
 * Records one version entry for a versionable element: a version label, a timestamp, a change
 * type, a message, a track and an updated-by value. Setters return this for chaining.
 */
package hope.common.proto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Version {
    String version;
    /**
     * The timestamp is stored as a plain string and is never parsed here.
     */
    String timestamp;
    VersionTypeEnum type;
    String message;
    String track;
    /**
     * Jackson reads and writes this under the key "updated_by" rather than the field name.
     */
    @JsonProperty("updated_by")
    String updatedBy;

    public String getVersion() {
        return version;
    }

    public Version setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Version setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public VersionTypeEnum getType() {
        return type;
    }

    public Version setType(VersionTypeEnum type) {
        this.type = type;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public Version setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTrack() {
        return track;
    }

    public Version setTrack(String track) {
        this.track = track;
        return this;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public Version setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
        return this;
    }

    /**
     * Change kinds for a version entry, with NA as a value of its own.
     */
    public enum VersionTypeEnum {
        NA, ADD, MODIFY, REMOVE
    }
}
