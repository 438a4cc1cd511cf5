/*
 * Holds a project's deprecation state and audit trail (who created, updated or deprecated it and
 * when) as plain mutable fields. Every timestamp is kept as an unparsed String. Each setter
 * returns this, so calls can chain, as in new
 * ProjectStatus().setDeprecated(true).setDeprecatedBy(...). toString gives a one-line debug form,
 * and nicePrint lays the same ten values out as an aligned two-column table. No setter checks or
 * links values, so marking a project deprecated leaves the other deprecation fields as they were.
 */
package hope.common.meta.project;

/**
 * Hope Project Status.
 */
public class ProjectStatus {
    /**
     * 是否废弃
     */
    protected boolean deprecated;

    /**
     * 废弃人
     */
    protected String deprecatedBy;

    /**
     * 废弃原因
     */
    protected String deprecatedReason;

    /**
     * 废弃起始于
     */
    protected String deprecatedSince;

    /**
     * 废弃更新时间
     */
    protected String deprecatedUpdatedTimestamp;

    /**
     * 创建时间
     */
    protected String createdTimestamp;

    /**
     * 最后修改时间
     */
    protected String updatedTimestamp;

    /**
     * 最后构建日期
     */
    protected String lastBuildTimestamp;

    /**
     * 最后一次修改人
     */
    protected String updatedBy;

    /**
     * 创建人
     */
    protected String createdBy;

    public boolean isDeprecated() {
        return deprecated;
    }

    /**
     * Only flips the flag. deprecatedBy, deprecatedReason, deprecatedSince and
     * deprecatedUpdatedTimestamp need separate calls, and none of them is cleared when the flag
     * goes back to false.
     */
    public ProjectStatus setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
        return this;
    }

    public String getDeprecatedBy() {
        return deprecatedBy;
    }

    public ProjectStatus setDeprecatedBy(String deprecatedBy) {
        this.deprecatedBy = deprecatedBy;
        return this;
    }

    public String getDeprecatedReason() {
        return deprecatedReason;
    }

    public ProjectStatus setDeprecatedReason(String deprecatedReason) {
        this.deprecatedReason = deprecatedReason;
        return this;
    }

    public String getDeprecatedSince() {
        return deprecatedSince;
    }

    public ProjectStatus setDeprecatedSince(String deprecatedSince) {
        this.deprecatedSince = deprecatedSince;
        return this;
    }

    public String getDeprecatedUpdatedTimestamp() {
        return deprecatedUpdatedTimestamp;
    }

    /**
     * Stored as given, with no format parsed or checked, so any string, blank or null, is
     * accepted.
     */
    public ProjectStatus setDeprecatedUpdatedTimestamp(String deprecatedUpdatedTimestamp) {
        this.deprecatedUpdatedTimestamp = deprecatedUpdatedTimestamp;
        return this;
    }

    public String getCreatedTimestamp() {
        return createdTimestamp;
    }

    public ProjectStatus setCreatedTimestamp(String createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
        return this;
    }

    public String getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    public ProjectStatus setUpdatedTimestamp(String updatedTimestamp) {
        this.updatedTimestamp = updatedTimestamp;
        return this;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public ProjectStatus setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
        return this;
    }

    public String getLastBuildTimestamp() {
        return lastBuildTimestamp;
    }

    public ProjectStatus setLastBuildTimestamp(String lastBuildTimestamp) {
        this.lastBuildTimestamp = lastBuildTimestamp;
        return this;
    }

    public ProjectStatus setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
        return this;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    @Override
    public String toString() {
        // Null fields are appended as the text null inside the quotes, so an unset deprecatedBy
        // shows as deprecatedBy='null'.
        final StringBuffer sb = new StringBuffer("ProjectStatus{");
        sb.append("deprecated=").append(deprecated);
        sb.append(", deprecatedBy='").append(deprecatedBy).append('\'');
        sb.append(", deprecatedReason='").append(deprecatedReason).append('\'');
        sb.append(", deprecatedSince='").append(deprecatedSince).append('\'');
        sb.append(", deprecatedUpdatedTimestamp='").append(deprecatedUpdatedTimestamp).append('\'');
        sb.append(", createdTimestamp='").append(createdTimestamp).append('\'');
        sb.append(", updatedTimestamp='").append(updatedTimestamp).append('\'');
        sb.append(", lastBuildTimestamp='").append(lastBuildTimestamp).append('\'');
        sb.append(", updatedBy='").append(updatedBy).append('\'');
        sb.append(", createdBy='").append(createdBy).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each row pads the label left-aligned to 32 characters, adds two spaces, then pads the value
     * to 96. For example, "Deprecated" gets 22 trailing spaces before its value.
     */
    public String nicePrint() {
        final StringBuilder sb = new StringBuilder();
        sb.append("\nProject Status\n");
        // The boolean goes through %s, so it prints as true or false, and null String values in
        // the rows below print as null rather than blank.
        sb.append(String.format("%-32s  %-96s\n", "Deprecated", isDeprecated()));
        sb.append(String.format("%-32s  %-96s\n", "Deprecated By", getDeprecatedBy()));
        sb.append(String.format("%-32s  %-96s\n", "Deprecated Reason", getDeprecatedReason()));
        sb.append(String.format("%-32s  %-96s\n", "Deprecated Since", getDeprecatedSince()));
        sb.append(String.format("%-32s  %-96s\n", "Deprecated Timestamp", getDeprecatedUpdatedTimestamp()));
        sb.append(String.format("%-32s  %-96s\n", "Created Timestamp", getCreatedTimestamp()));
        sb.append(String.format("%-32s  %-96s\n", "Updated Timestamp", getUpdatedTimestamp()));
        sb.append(String.format("%-32s  %-96s\n", "Last Build Timestamp", getLastBuildTimestamp()));
        sb.append(String.format("%-32s  %-96s\n", "Updated By", getUpdatedBy()));
        sb.append(String.format("%-32s  %-96s\n", "Created By", getCreatedBy()));
        return sb.toString();
    }
}
