/*
 * Checks that PathResolver gives metadata locations for one fixed artifact, that
 * MavenCoordinatesHelper validates group ids, artifact ids and Java packages, and that Maps.of
 * drops entries with a null value.
 */
package hope.common.utils;

import hope.common.meta.artifact.Artifact;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class UtilsTest {
    /**
     * Each dot in the group id becomes a folder, giving com/example/shop, and the artifact id
     * order-api follows.
     */
    final Artifact artifact = new Artifact().setGroupId("com.example.shop").setArtifactId("order-api");

    /**
     * L2: every metadata file sits under the group's folders and then the artifact id.
     */
    @Test
    void pathResolverGivesTheArtifactsMetadataLocations() {
        assertThat(PathResolver.latestApiHug(artifact)).isEqualTo("com/example/shop/order-api/apihug.json");
        assertThat(PathResolver.versionsOfEntity(artifact)).isEqualTo("com/example/shop/order-api/entity/versions.json");
        // With the flag true, the versioned API file ends in .yaml, under the api folder.
        assertThat(PathResolver.apiOfVersion(artifact, "1.2.0", true)).isEqualTo("com/example/shop/order-api/api/1.2.0.yaml");
        assertThat(PathResolver.apiVersions(artifact)).isEqualTo("com/example/shop/order-api/api/version.json");
        assertThat(PathResolver.metaOfErrors(artifact)).isEqualTo("com/example/shop/order-api/hope-domain-errors.json");
    }

    @Test
    void mavenCoordinatesAreCheckedAsTheReplAsksForThem() {
        assertThat(MavenCoordinatesHelper.isValidGroupId("com.example")).isTrue();
        // An empty segment between dots and a space are both rejected.
        assertThat(MavenCoordinatesHelper.isValidGroupId("com..example")).isFalse();
        assertThat(MavenCoordinatesHelper.isValidGroupId("com example")).isFalse();

        // Lowercase letters, a hyphen, an underscore and digits are allowed in an artifact id.
        assertThat(MavenCoordinatesHelper.isValidArtifactId("demo-app_2")).isTrue();
        // Uppercase letters, a dot and empty text are each rejected.
        assertThat(MavenCoordinatesHelper.isValidArtifactId("Demo")).isFalse();
        assertThat(MavenCoordinatesHelper.isValidArtifactId("demo.app")).isFalse();
        assertThat(MavenCoordinatesHelper.isValidArtifactId("")).isFalse();

        assertThat(MavenCoordinatesHelper.isValidJavaPackage("com.example.demo")).isTrue();
        // A segment that is a Java keyword or that starts with a digit makes the package invalid.
        assertThat(MavenCoordinatesHelper.isValidJavaPackage("com.example.class")).isFalse();
        assertThat(MavenCoordinatesHelper.isValidJavaPackage("com.1demo")).isFalse();
        assertThat(MavenCoordinatesHelper.isValidJavaPackage("")).isFalse();
    }

    /**
     * L5: null values are left out of the map.
     */
    @Test
    void mapsDropNullValues() {
        assertThat(Maps.of("a", 1, "b", null, "c", 3)).containsOnlyKeys("a", "c");
        // When every value is null, the result has no keys at all.
        assertThat(Maps.of("a", null)).isEmpty();
    }
}
