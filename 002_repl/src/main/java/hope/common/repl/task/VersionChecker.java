package hope.common.repl.task;

import hope.common.repl.util.Utils;

import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares the running REPL's version with the latest one published in a Maven repository.
 */
public final class VersionChecker {

    /**
     * Base URL of the Maven repository; the system property points it elsewhere.
     */
    static final String REPOSITORY_PROPERTY = "hope.repl.maven.repository";
    static final String DEFAULT_REPOSITORY = "https://maven-repo.example/releases";
    static final String METADATA_PATH = "/hope/common/repl/maven-metadata.xml";

    private static final Pattern RELEASE = Pattern.compile("<(release|latest)>\\s*([^<\\s]+)\\s*</\\1>");

    private VersionChecker() {
    }

    /**
     * The jar's version, or "" when it is not known (not run from the packed jar).
     */
    public static String replVersion() {
        String version = Utils.getVersion();
        return version == null ? "" : version;
    }

    /**
     * Empty on any failure: no answer, no metadata, or no release in it.
     */
    public static Optional<String> checkLatestMavenVersion() {
        String base = System.getProperty(REPOSITORY_PROPERTY, DEFAULT_REPOSITORY);
        try {
            URLConnection connection = URI.create(base + METADATA_PATH).toURL().openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (InputStream in = connection.getInputStream()) {
                Matcher matcher = RELEASE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return matcher.find() ? Optional.of(matcher.group(2)) : Optional.empty();
            }
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Prints a notice when the repository holds a newer version than the running one.
     */
    public static void checkAndNotifyUpdate() {
        String current = replVersion();
        if (current.isBlank()) {
            return;
        }
        checkLatestMavenVersion()
                .filter(latest -> isNewer(latest, current))
                .ifPresent(latest -> System.out.println("\n🔔 A new REPL version is available: " + latest
                        + " (current " + current + "). Run 'check' for details."));
    }

    /**
     * Compares the numeric parts in order ("1.10.0" is newer than "1.9.2"); a part that is not a
     * number counts as 0, so "2.1.0-RELEASE" equals "2.1.0".
     */
    public static boolean isNewer(String candidate, String current) {
        String[] a = candidate.split("[.\\-]");
        String[] b = current.split("[.\\-]");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String part) {
        return part.matches("\\d{1,9}") ? Integer.parseInt(part) : 0;
    }
}
