/*
 * Mutable record of a version label and its created and updated timestamps, kept as plain strings.
 * Each setter returns this, so calls can be chained.
 */
package hope.common.track;

public class Version {
    protected String version;
    protected String createdTimestamp;
    protected String updateTimestamp;

    public String getVersion() {
        return version;
    }

    /**
     * Setters store values as given, with no format check.
     */
    public Version setVersion(final String version) {
        this.version = version;
        return this;
    }

    public String getCreatedTimestamp() {
        return createdTimestamp;
    }

    public Version setCreatedTimestamp(final String createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
        return this;
    }

    public String getUpdateTimestamp() {
        return updateTimestamp;
    }

    public Version setUpdateTimestamp(final String updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
        return this;
    }
}
