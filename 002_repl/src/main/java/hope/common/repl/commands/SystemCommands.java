/*
 * Implements the `check` / `version-check` shell command. It builds a text report comparing the
 * running REPL version with the latest published one, both obtained from VersionChecker. The
 * returned string becomes the command's output.
 */
package hope.common.repl.commands;

import hope.common.repl.task.VersionChecker;

import java.util.Optional;

import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;

@ShellComponent("System command to check versions")
public class SystemCommands {
    @ShellMethod(key = {"check", "version-check"}, value = "Check for REPL version updates")
    public String checkVersion() {
        String currentVersion = VersionChecker.replVersion();
        // Without a known current version there is nothing to compare, so the command returns a
        // single warning and skips the remote lookup.
        if (currentVersion == null || currentVersion.isBlank()) {
            return "⚠️  Cannot determine current REPL version";
        }

        StringBuilder result = new StringBuilder();
        result.append("\n");
        result.append("Checking for updates...\n");
        result.append("Current version: ").append(currentVersion).append("\n\n");

        // An empty result from the remote lookup is reported as a fetch failure inside the report.
        // No exception reaches the shell.
        Optional<String> latestVersion = VersionChecker.checkLatestMavenVersion();
        if (latestVersion.isEmpty()) {
            result.append("⚠️  Unable to fetch latest version from repository\n");
            result.append("   (Network issue or API unavailable)\n");
        } else {
            String latest = latestVersion.get();
            result.append("Latest version:  ").append(latest).append("\n\n");

            // Only a newer published version reports an update, in the order of the start notice.
            if (!VersionChecker.isNewer(latest, currentVersion)) {
                result.append("✅ You are using the latest version!\n");
            } else {
                result.append("🔔 New version available!\n");
                result.append("   Please update to get the latest features and bug fixes.\n");
            }
        }
        result.append("\n");
        return result.toString();
    }
}
