package hope.common.repl.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Apihug REPL Helper
 */
public class ApihugHelper {

	public static final String UI_YML_FILE = "ui.yml";
	public static final String SETTINGS_GRADLE = "settings.gradle";
	public static final String LIBS_VERSIONS_TOML = "gradle/libs.versions.toml";
	public static final String TEMPLATE_APP_DIR = "apps/web-antd/";
	public static final String APPS_DIR = "apps";
	public static final String PACKAGE_JSON = "package.json";


	/**
	 * Ensure hope-ui plugin and version are configured in libs.versions.toml
	 *
	 * 确保 `gradle/libs.versions.toml` 文件中配置了 hope-ui 插件
	 */
	public static void ensureHopeUIPlugin(Path projectRoot) throws IOException {
		// A project without a version catalog is left untouched.
		Path tomlPath = projectRoot.resolve(LIBS_VERSIONS_TOML);
		if (!Files.exists(tomlPath)) {
			return;
		}

		String content = Files.readString(tomlPath);

		// Check if hope-ui dependency already exists
		if (content.contains("hope-ui") && content.contains("com.apihug.ui")) {
			return;
		}

		// Add hope-ui configuration at the end (simple approach)
		content += "\nhope-ui = { id = \"com.apihug.ui\", version.ref = \"apihugVersion\" }\n\n";

		// Rewrites the whole file with the new content.
		Files.writeString(tomlPath, content, StandardOpenOption.TRUNCATE_EXISTING);
	}

	/**
	 * Ensure module is added to settings.gradle if missing
	 */
	public static void ensureModuleInSettings(Path projectRoot, String moduleName) throws IOException {
		Path settingsPath = projectRoot.resolve(SETTINGS_GRADLE);
		if (!Files.exists(settingsPath)) {
			return;
		}

		List<String> lines = Files.readAllLines(settingsPath);
		// Matches include('name') and include("name"). Quoting makes the module name match
		// literally. Other include forms are not recognised, and a new line is added for them.
		Pattern includePattern = Pattern.compile("include\\(['\"]" + Pattern.quote(moduleName) + "['\"]\\)");

		for (String line : lines) {
			if (includePattern.matcher(line).find()) {
				return;
			}
		}

		// Add module at the end
		List<String> newLines = new ArrayList<>(lines);
		newLines.add("");
		// Always written with single quotes.
		newLines.add("include('" + moduleName + "')");

		Files.write(settingsPath, newLines, StandardOpenOption.TRUNCATE_EXISTING);
	}

	/**
	 * Extract ZIP template to target directory
	 */
	public static int extractZip(InputStream zipStream, Path targetDir, boolean force) throws IOException {
		// Counts only files written. Directories and skipped existing files are not counted.
		int count = 0;
		Path normalizedTargetDir = targetDir.normalize();
		// Closing the ZipInputStream also closes the caller's stream.
		try (ZipInputStream zis = new ZipInputStream(zipStream)) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Normalising collapses ".." segments, so the startsWith check sees the real
				// destination.
				Path targetPath = targetDir.resolve(entry.getName()).normalize();

				// Reject entries that would escape the target directory
				if (!targetPath.startsWith(normalizedTargetDir)) {
					throw new IOException("Zip entry outside target directory: " + entry.getName());
				}

				if (entry.isDirectory()) {
					Files.createDirectories(targetPath);
				} else {
					// Create parent directories
					Files.createDirectories(targetPath.getParent());

					// Check if file exists
					if (Files.exists(targetPath) && !force) {
						// Skip existing files unless force mode
						continue;
					}

					// Write file
					Files.copy(zis, targetPath, StandardCopyOption.REPLACE_EXISTING);
					count++;
				}
				// Skipped entries never reach this call. getNextEntry closes the current entry
				// anyway, so the loop still advances.
				zis.closeEntry();
			}
		}
		return count;
	}

}
