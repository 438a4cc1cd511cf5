package hope.common.utils;

import java.nio.file.Path;
import java.util.regex.Pattern;

import javax.lang.model.SourceVersion;

/**
 * Maven coordinates: where an artifact lives in the repository layout, and which group ids,
 * artifact ids and package names are accepted.
 */
public class MavenCoordinatesHelper {
    /**
     * Dot-separated segments of letters, digits, hyphens and underscores, e.g. "com.example".
     */
    static final Pattern GROUP_ID = Pattern.compile("[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*");
    /**
     * Lowercase letters, digits, hyphens and underscores, e.g. "demo-app".
     */
    static final Pattern ARTIFACT_ID = Pattern.compile("[a-z0-9_-]+");

    /**
     * The group's dots become folders, then the artifact id: "com.example", "demo" gives
     * com/example/demo.
     */
    public static Path resolveRelativePath(final String groupId, final String artifactId) {
        return Path.of(groupId.replace('.', '/'), artifactId);
    }

    public static boolean isValidGroupId(final String groupId) {
        return groupId != null && GROUP_ID.matcher(groupId).matches();
    }

    public static boolean isValidArtifactId(final String artifactId) {
        return artifactId != null && ARTIFACT_ID.matcher(artifactId).matches();
    }

    /**
     * Dot-separated Java identifiers, none of them a keyword, e.g. "com.example.demo".
     */
    public static boolean isValidJavaPackage(final String packageName) {
        return packageName != null && SourceVersion.isName(packageName);
    }
}
