/*
 * Checks two parts of VersionChecker: isNewer, which compares dotted version strings, and
 * checkLatestMavenVersion, which reads the release element of maven-metadata.xml from the
 * repository named by the REPOSITORY_PROPERTY system property. The metadata test points that
 * property at a local file URI. The after-each hook clears it so later tests get the default
 * repository.
 */
package hope.common.repl.task;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionCheckerTest {

    @AfterEach
    void defaultRepository() {
        System.clearProperty(VersionChecker.REPOSITORY_PROPERTY);
    }

    @Test
    void numericPartsAreComparedInOrder() {
        // Parts compare as numbers, not text, so 1.10.0 beats 1.9.2. An extra part counts only
        // when it is non-zero: 1.0.1 beats 1.0, but 1.0 does not beat 1.0.0.
        assertThat(VersionChecker.isNewer("1.10.0", "1.9.2")).isTrue();
        assertThat(VersionChecker.isNewer("2.0.0", "1.99.99")).isTrue();
        assertThat(VersionChecker.isNewer("1.0.1", "1.0")).isTrue();
        assertThat(VersionChecker.isNewer("1.9.2", "1.10.0")).isFalse();
        assertThat(VersionChecker.isNewer("1.0.0", "1.0.0")).isFalse();
        assertThat(VersionChecker.isNewer("1.0", "1.0.0")).isFalse();
        // A qualifier such as -RELEASE does not make an otherwise equal version newer.
        assertThat(VersionChecker.isNewer("2.1.0-RELEASE", "2.1.0")).isFalse();
    }

    @Test
    void latestVersionIsTheReleaseOfTheMetadataAndEmptyOnAnyFailure(@TempDir Path repo) throws IOException {
        Path metadata = repo.resolve("hope/common/repl/maven-metadata.xml");
        Files.createDirectories(metadata.getParent());
        // The trailing slash of the folder URI is dropped so that the base joined with the
        // metadata path does not hold a double slash.
        String base = repo.toUri().toString().replaceAll("/$", "");

        Files.writeString(metadata, "<metadata><versioning>\n  <release> 1.2.0 </release>\n</versioning></metadata>");
        System.setProperty(VersionChecker.REPOSITORY_PROPERTY, base);
        // The whitespace around the release text is trimmed.
        assertThat(VersionChecker.checkLatestMavenVersion()).contains("1.2.0");

        Files.writeString(metadata, "<metadata><versioning><versions/></versioning></metadata>");
        // Metadata without a release, a missing file and a closed local port each give an empty
        // Optional rather than an exception.
        assertThat(VersionChecker.checkLatestMavenVersion()).isEmpty();

        System.setProperty(VersionChecker.REPOSITORY_PROPERTY, base + "/nothing-here");
        assertThat(VersionChecker.checkLatestMavenVersion()).isEmpty();
        System.setProperty(VersionChecker.REPOSITORY_PROPERTY, "http://127.0.0.1:9");
        assertThat(VersionChecker.checkLatestMavenVersion()).isEmpty();
    }
}
