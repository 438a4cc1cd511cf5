/*
 * Builds slash-separated relative paths to metadata files for an artifact, rooted at the Path that
 * MavenCoordinatesHelper.resolveRelativePath returns for its group and artifact ids. Each method
 * resolves either a fixed file name or a version-named file under "entity" or "api" beneath that
 * root. It then replaces the platform separator with '/' so the string is the same on every
 * operating system. The meta helpers reuse resource with fixed names.
 */
package hope.common.utils;

import hope.common.meta.artifact.Artifact;

import java.io.File;
import java.nio.file.Path;

public class PathResolver {

    public static String versionsOfEntity(final Artifact artifact) {
        Path location = MavenCoordinatesHelper.resolveRelativePath(artifact.getGroupId(), artifact.getArtifactId());
        Path path = location.resolve("entity").resolve("versions.json");
        // On Windows this turns a path like "g\a\entity\versions.json" into
        // "g/a/entity/versions.json"; on Unix the separator is already '/', so nothing changes.
        return path.toString().replace(File.separatorChar, '/');
    }

    public static String latestEntity(final Artifact artifact) {
        Path location = MavenCoordinatesHelper.resolveRelativePath(artifact.getGroupId(), artifact.getArtifactId());
        Path path = location.resolve("entities.json");
        return path.toString().replace(File.separatorChar, '/');
    }

    public static String entityOfVersion(final Artifact artifact, String version) {
        Path location = MavenCoordinatesHelper.resolveRelativePath(artifact.getGroupId(), artifact.getArtifactId());
        // The version is joined to ".json" as given, so "1.2.0" yields entity/1.2.0.json; a null
        // version becomes "null.json" through string concatenation.
        Path path = location.resolve("entity").resolve(version + ".json");
        return path.toString().replace(File.separatorChar, '/');
    }

    public static String versionsOfApi(final Artifact artifact) {
        Path location = MavenCoordinatesHelper.resolveRelativePath(artifact.getGroupId(), artifact.getArtifactId());
        Path path = location.resolve("api").resolve("versions.json");
        return path.toString().replace(File.separatorChar, '/');
    }

    public static String latestApi(final Artifact artifact) {
        // The delegate has already normalized separators, so this second replace leaves the string
        // unchanged.
        return latestApi(artifact, false).replace(File.separatorChar, '/');
    }

    public static String latestApi(final Artifact artifact, boolean yaml) {
        Path location = MavenCoordinatesHelper.resolveRelativePath(artifact.getGroupId(), artifact.getArtifactId());
        // Either file sits directly under the artifact root, not under "api".
        Path path = location.resolve(yaml ? "api.yaml" : "api.json");
        return path.toString().replace(File.separatorChar, '/');
    }

    public static String latestApiHug(final Artifact artifact) {
        Path location = MavenCoordinatesHelper.resolveRelativePath(artifact.getGroupId(), artifact.getArtifactId());
        Path path = location.resolve("apihug.json");
        return path.toString().replace(File.separatorChar, '/');
    }

    public static String apiOfVersion(final Artifact artifact, String version) {
        return apiOfVersion(artifact, version, false).replace(File.separatorChar, '/');
    }

    public static String apiOfVersion(final Artifact artifact, String version, boolean yaml) {
        Path location = MavenCoordinatesHelper.resolveRelativePath(artifact.getGroupId(), artifact.getArtifactId());
        // Same layout as entityOfVersion but under "api", with the yaml flag choosing ".yaml" or
        // ".json".
        Path path = location.resolve("api").resolve(version + (yaml ? ".yaml" : ".json"));
        return path.toString().replace(File.separatorChar, '/');
    }

    public static String apiVersions(final Artifact artifact) {
        Path location = MavenCoordinatesHelper.resolveRelativePath(artifact.getGroupId(), artifact.getArtifactId());
        // Resolves api/version.json, a different file name from the api/versions.json that
        // versionsOfApi returns.
        Path path = location.resolve("api").resolve("version.json");
        return path.toString().replace(File.separatorChar, '/');
    }

    public static String resource(final Artifact artifact, String name) {
        Path location = MavenCoordinatesHelper.resolveRelativePath(artifact.getGroupId(), artifact.getArtifactId());
        // Path.resolve returns name itself when name is absolute, dropping the artifact root.
        Path path = location.resolve(name);
        return path.toString().replace(File.separatorChar, '/');
    }


    //meta of
    public static String metaOfAuthorities(final Artifact artifact) {
        // Each meta helper names one fixed JSON file directly under the artifact root.
        return resource(artifact, "hope-domain-authorities.json").replace(File.separatorChar, '/');
    }

    public static String metaOfDictionaries(final Artifact artifact) {
        return resource(artifact, "hope-domain-dictionaries.json").replace(File.separatorChar, '/');
    }

    public static String metaOfErrors(final Artifact artifact) {
        return resource(artifact, "hope-domain-errors.json").replace(File.separatorChar, '/');
    }
    public static String metaOfProject(final Artifact artifact) {
        return resource(artifact, "hope-project-meta.json").replace(File.separatorChar, '/');
    }
}
