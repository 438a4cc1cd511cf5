/*
 * Mutable holder of group, artifact and version coordinates, with setters that return this for
 * chaining and two text renderings.
 */
package hope.common.meta.artifact;

public class Artifact {

    private String groupId;

    private String artifactId;

    private String version;

    /**
     * Joins the three coordinates with colons and puts na in place of each null part, or of a null
     * artifact. For example, group g, a null artifact id and version 1 give g:na:1.
     */
    public static String fullPath(final Artifact artifact) {
        if (artifact == null) {
            return "na:na:na";
        }
        return (artifact.getGroupId() != null ? artifact.getGroupId() : "na")
                + (artifact.getArtifactId() != null ? ":" + artifact.getArtifactId() : ":na")
                + (artifact.getVersion() != null ? ":" + artifact.getVersion() : ":na");
    }

    public String getGroupId() {
        return groupId;
    }

    public Artifact setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public Artifact setArtifactId(String artifactId) {
        this.artifactId = artifactId;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public Artifact setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * Renders a labelled table with each label left-aligned in 32 columns and each value padded to
     * 96. Null values print as null here, unlike fullPath.
     */
    public String nicePrint() {
        //@@off
        return "\n"
                + "Artifact\n"
                + String.format("%-32s  %-96s\n", "Group Id", getGroupId())
                + String.format("%-32s  %-96s\n", "Artifact Id", getArtifactId())
                + String.format("%-32s  %-96s\n", "Version", getVersion())
                ;
        //@@on
    }

    @Override
    public String toString() {
        return "Artifact{" + "groupId='" + groupId + '\'' + ", artifactId='" + artifactId + '\'' + ", version='" + version + '\'' + '}';
    }
}
