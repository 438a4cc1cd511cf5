package hope.common.repl.context;

import hope.common.repl.module.ModuleManager;
import hope.common.repl.util.Utils;

import jakarta.annotation.PostConstruct;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import tools.jackson.databind.ObjectMapper;

/**
 * Loads and analyzes Gradle project structure on REPL startup
 *
 * Responsibilities:
 * - Parse settings.gradle to extract module list
 * - Scan each module directory for type detection
 * - Create ProjectContext with all module information
 * - Pass context to ModuleManager
 */
@Component
public class ProjectContextLoader {

    private static final Logger logger = LoggerFactory.getLogger(ProjectContextLoader.class);

    private static final String SETTINGS_GRADLE = "settings.gradle";
    private static final String HOPE_WIRE_JSON = "src/main/resources/hope-wire.json";
    private static final String HOPE_STUB_YAML = "src/main/resources/hope-stub.yaml";
    private static final String BUILD_GRADLE = "build.gradle";

    // Regex patterns for settings.gradle parsing
    private static final Pattern INCLUDE_LINE_PATTERN = Pattern.compile("^\\s*include\\b");
    /**
     * Only applied to lines passing INCLUDE_LINE_PATTERN, whose \b rejects includeBuild and
     * includeFlat. The opening and closing quote need not be the same kind.
     */
    private static final Pattern QUOTED_TOKEN_PATTERN = Pattern.compile("['\"]([^'\"]+)['\"]");

    private final ModuleManager moduleManager;
    ObjectMapper yamlMapper = Utils.YAML_MAPPER;

    /**
     * Directories that are never treated as Gradle modules during fallback dir-scan.
     */
    static final Set<String> SCAN_IGNORE_DIRS = Set.of(
            "build", "gradle", "out", "bin", "target", "dist", "node_modules"
    );

    public ProjectContextLoader(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * Load project context on REPL startup
     */
    @PostConstruct
    public void loadContext() {
        // This resolves to the JVM working directory, so the project found depends on where the
        // REPL was started.
        Path currentDir = Path.of("").toAbsolutePath();
        logger.info("Current working directory: {}", currentDir);

        // Check if we're in a Gradle project
        File settingsFile = currentDir.resolve(SETTINGS_GRADLE).toFile();
        if (!settingsFile.exists()) {
            logger.warn("Not a Gradle project (settings.gradle not found), falling back to scanning mode");
            moduleManager.initializeByScanning();
            return;
        }

        // Any failure falls back to scanning mode. Letting the exception escape a @PostConstruct
        // method would abort bean creation and stop startup.
        try {
            ProjectContext context = scanGradleProject(currentDir, settingsFile);
            moduleManager.initialize(context);
            logger.info("Project context loaded successfully. Modules: {}", context.getModules().size());
        } catch (Exception e) {
            logger.warn("Failed to scan Gradle project, falling back to scanning mode", e);
            moduleManager.initializeByScanning();
        }
    }

    /**
     * Reload project context
     */
    public void reload() {
        // This runs the full startup path again, including the fallback to scanning mode, and
        // hands the result to ModuleManager.
        loadContext();
    }

    /**
     * Scan Gradle project and create ProjectContext
     */
    public ProjectContext scanProject(Path projectRoot) {
        File settingsFile = projectRoot.resolve(SETTINGS_GRADLE).toFile();
        // Unlike loadContext, this never touches ModuleManager and returns an empty context
        // instead of null.
        if (!settingsFile.exists()) {
            logger.warn("Not a Gradle project (settings.gradle not found)");
            return new ProjectContext();
        }

        try {
            return scanGradleProject(projectRoot, settingsFile);
        } catch (Exception e) {
            logger.error("Failed to scan Gradle project", e);
            return new ProjectContext();
        }
    }

    /**
     * Scan Gradle project from settings.gradle
     */
    private ProjectContext scanGradleProject(Path projectRoot, File settingsFile) throws IOException {
        logger.info("Scanning Gradle project from: {}", projectRoot);

        ProjectContext context = new ProjectContext();
        context.setProjectRoot(projectRoot.toString());

        // Extract project name
        String projectName = parseProjectName(settingsFile);
        context.setProjectName(projectName);

        // Detect Gradle version
        context.setGradleVersion(detectGradleVersion(projectRoot));

        // Parse modules from settings.gradle, fallback to filesystem scan
        List<String> moduleIncludes = parseIncludedModules(settingsFile);
        // An include list that is empty after parsing, for example when every include sits in a
        // comment, triggers the directory scan.
        if (moduleIncludes.isEmpty()) {
            logger.warn("No modules found in settings.gradle – falling back to sub-directory scan");
            moduleIncludes = scanSubdirectoriesForModules(projectRoot);
        }
        logger.info("Found {} modules in settings.gradle", moduleIncludes.size());

        // Scan each module to detect type
        List<ModuleInfo> modules = new ArrayList<>();
        // Entries whose directory is missing or has no build.gradle come back null and are left
        // out of the context.
        for (String moduleInclude : moduleIncludes) {
            ModuleInfo moduleInfo = scanModule(projectRoot, moduleInclude);
            if (moduleInfo != null) {
                modules.add(moduleInfo);
            }
        }

        // This runs as a second pass, after every module is scanned, because a UI module may point
        // at a module listed after it in settings.gradle.
        for (ModuleInfo moduleInfo : modules) {
            if (ModuleType.UI == moduleInfo.getType()) {
                Path buildGradlePath = Path.of(moduleInfo.getAbsolutePath(), BUILD_GRADLE);
                if (!Files.exists(buildGradlePath)) {
                    continue;
                }

                // Parse uiFrom dependency from build.gradle
                String uiFromModule = parseUiFromModule(buildGradlePath);
                if (uiFromModule != null) {
                    // Find corresponding ModuleInfo and set hasFront and metadata
                    ModuleInfo referencedModule = findModuleByName(uiFromModule, modules);
                    if (referencedModule != null) {
                        referencedModule.setHasFront(true);
                        referencedModule.setMetadata("ui_module", moduleInfo.getName());
                    } else {
                        logger.warn("Referenced module '{}' not found for UI module '{}'",
                                uiFromModule, moduleInfo.getName());
                    }
                }
            }
        }

        context.addModules(modules);

        return context;
    }

    /**
     * Parse project name from settings.gradle
     * Pattern: rootProject.name = 'projectName'
     */
    private String parseProjectName(File settingsFile) throws IOException {
        // The first matching line wins. The Kotlin DSL form rootProject.name = "x" matches too.
        // Without a match the name is "unknown".
        Pattern pattern = Pattern.compile("rootProject\\.name\\s*=\\s*['\"]([^'\"]+)['\"]");

        try (BufferedReader reader = new BufferedReader(new FileReader(settingsFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        }

        return "unknown";
    }

    /**
     * Detect Gradle version from wrapper properties
     */
    private String detectGradleVersion(Path projectRoot) {
        // Try to read from wrapper properties
        File wrapperProps = projectRoot.resolve("gradle/wrapper/gradle-wrapper.properties").toFile();
        if (wrapperProps.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(wrapperProps))) {
                String line;
                // Captures the digits and dots between "gradle-" and the next "-" in the
                // distribution file name; the first matching line wins.
                Pattern pattern = Pattern.compile("gradle-([0-9.]+)-");
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        return matcher.group(1);
                    }
                }
            } catch (IOException e) {
                logger.debug("Failed to read gradle-wrapper.properties", e);
            }
        }

        return "unknown";
    }

    /**
     * Parse includes from settings.gradle (supports Groovy and Kotlin DSL, nested modules).
     * Accepts quoted ('module' or "module") tokens, multiple on the same include line.
     */
    static List<String> parseIncludedModules(File settingsFile) throws IOException {
        List<String> modules = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(settingsFile))) {
            String line;
            boolean inBlockComment = false;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // handle block comments crossing lines
                if (inBlockComment) {
                    if (trimmed.contains("*/")) {
                        inBlockComment = false;
                        // possibly not handle remainder after end of comment for simplicity
                    }
                    continue;
                } else if (trimmed.startsWith("/*")) {
                    if (!trimmed.contains("*/")) {
                        inBlockComment = true;
                    }
                    continue;
                }

                // skip empty or single comment lines
                if (trimmed.isEmpty() || trimmed.startsWith("//") || trimmed.startsWith("*")) continue;

                // quick guard: only look into lines that start with 'include' to reduce false positives
                if (!INCLUDE_LINE_PATTERN.matcher(trimmed).find()) continue;

                // Find all quoted tokens on the include line (handles multiple modules on the line)
                Matcher quotedMatcher = QUOTED_TOKEN_PATTERN.matcher(line);
                // Every quoted token on the line is taken, so include 'a', ':b:c' yields "a" and
                // "b:c". Duplicates are kept as they appear.
                while (quotedMatcher.find()) {
                    String module = quotedMatcher.group(1);
                    // The leading colon is dropped so ':app' and 'app' map to the same directory;
                    // a bare ':' becomes empty and is skipped.
                    if (module.startsWith(":")) {
                        module = module.substring(1);
                    }
                    if (!module.isEmpty()) {
                        modules.add(module);
                        logger.debug("Found module: {}", module);
                    }
                }

            }
        }
        return modules;
    }

    /**
     * Fallback: walk top-level sub-directories and return those that contain a build.gradle,
     * as well as any first-level nested Gradle modules (e.g. "parent/child").
     * Directories listed in {@link #SCAN_IGNORE_DIRS} or starting with '.' are skipped.
     */
    static List<String> scanSubdirectoriesForModules(Path projectRoot) {
        List<String> modules = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(projectRoot)) {
            for (Path entry : stream) {
                if (!Files.isDirectory(entry)) continue;
                String dirName = entry.getFileName().toString();
                if (dirName.startsWith(".") || SCAN_IGNORE_DIRS.contains(dirName)) continue;

                // A build.gradle.kts also counts here. The nested check below still runs when the
                // parent has no build file of its own.
                boolean hasOwnBuild = Files.exists(entry.resolve(BUILD_GRADLE))
                        || Files.exists(entry.resolve(BUILD_GRADLE + ".kts"));
                if (hasOwnBuild) {
                    modules.add(dirName);
                    logger.debug("Module found via dir-scan: {}", dirName);
                }

                // Also check for nested modules one level deep (e.g. "parent/child")
                try (DirectoryStream<Path> nested = Files.newDirectoryStream(entry)) {
                    for (Path child : nested) {
                        if (!Files.isDirectory(child)) continue;
                        String childName = child.getFileName().toString();
                        if (childName.startsWith(".") || SCAN_IGNORE_DIRS.contains(childName)) continue;
                        if (Files.exists(child.resolve(BUILD_GRADLE))
                                || Files.exists(child.resolve(BUILD_GRADLE + ".kts"))) {
                            // Nested hits are recorded in settings form ("parent:child") so that
                            // scanModule converts them back to a path the same way it does for
                            // parsed includes.
                            modules.add(dirName + ":" + childName);
                            logger.debug("Nested module found via dir-scan: {}:{}", dirName, childName);
                        }
                    }
                } catch (IOException e) {
                    // A failure here only drops the children of this one directory; the other
                    // top-level entries are still scanned.
                    logger.debug("Cannot read nested dir {}: {}", entry, e.getMessage());
                }
            }
        } catch (IOException e) {
            logger.warn("Failed to scan sub-directories for modules under {}", projectRoot, e);
        }
        return modules;
    }

    /**
     * Scan individual module to detect type
     */
    private ModuleInfo scanModule(Path projectRoot, String moduleInclude) {
        // Convert parent:child to parent/child
        String relativePath = moduleInclude.replace(':', File.separatorChar);
        // "parent:child" becomes "parent/child" on Unix and "parent\child" on Windows.
        Path modulePath = projectRoot.resolve(relativePath);

        if (!Files.exists(modulePath) || !Files.isDirectory(modulePath)) {
            logger.warn("Module directory not found: {}", modulePath);
            return null;
        }

        // Check if it's a Gradle module
        if (!modulePath.resolve(BUILD_GRADLE).toFile().exists()
                && !modulePath.resolve(BUILD_GRADLE + ".kts").toFile().exists()) {
            logger.debug("Not a Gradle module (no build.gradle): {}", modulePath);
            return null;
        }

        // Detect module type
        ModuleType type = detectModuleType(modulePath);

        // Create ModuleInfo
        ModuleInfo info = new ModuleInfo();
        info.setName(moduleInclude);
        info.setType(type);
        info.setAbsolutePath(modulePath.toAbsolutePath().toString());
        info.setPath(relativePath);

        // Both metadata paths are stored relative to the module directory, not to the project
        // root.
        if (ModuleType.API_HUG == type) {
            // Check for hope-wire.json
            File wireJson = modulePath.resolve(HOPE_WIRE_JSON).toFile();
            if (wireJson.exists()) {
                info.addMetadata("hasWireJson", "true");
                info.addMetadata("wireJsonPath", HOPE_WIRE_JSON);
            }
            // Check for hope-stub.yaml
            File stubYaml = modulePath.resolve(HOPE_STUB_YAML).toFile();
            if (stubYaml.exists()) {
                info.addMetadata("hasStubYaml", "true");
                info.addMetadata("stubYamlPath", HOPE_STUB_YAML);
            }
        }

        if (ModuleType.UI == type) {
            // Only ui.yml is read here, so a module marked UI through ui.yaml or ui.json gets no
            // appDirs.
            Path uiYamlPath = Path.of(info.getAbsolutePath(), "ui.yml");
            if (Files.exists(uiYamlPath)) {
                try {
                    List<String> appDirs = parseUiYamlApps(uiYamlPath);
                    if (!appDirs.isEmpty()) {
                        info.setMetadata("appDirs", appDirs);
                        logger.debug("Found UI app directories: {}", appDirs);
                    }
                } catch (Exception e) {
                    // A parse failure keeps the module as UI, just without appDirs.
                    logger.warn("Failed to parse ui.yml file: {}", uiYamlPath, e);
                }
            }
        }

        logger.debug("Scanned module: {} [{}] at {}", moduleInclude, type, relativePath);
        return info;
    }

    /**
     * Detect module type based on marker files
     */
    private ModuleType detectModuleType(Path modulePath) {
        // Check for API_HUG: has hope-wire.json or has proto directory
        File wireJson = modulePath.resolve(HOPE_WIRE_JSON).toFile();
        // Order matters: any API_HUG marker wins over the UI markers, so a module with both
        // hope-wire.json and ui.yml is API_HUG and gets no UI handling.
        if (wireJson.exists()) {
            return ModuleType.API_HUG;
        }

        File protoDir = modulePath.resolve("src/main/proto").toFile();
        if (protoDir.exists() && protoDir.isDirectory()) {
            return ModuleType.API_HUG;
        }

        // API_HUG: has hope-stub.yaml
        File stubYaml = modulePath.resolve(HOPE_STUB_YAML).toFile();
        if (stubYaml.exists()) {
            return ModuleType.API_HUG;
        }

        // Check for UI: has ui.yml, ui.yaml, or ui.json file
        if (Files.exists(modulePath.resolve("ui.yml")) ||
                Files.exists(modulePath.resolve("ui.yaml")) ||
                Files.exists(modulePath.resolve("ui.json"))) {
            return ModuleType.UI;
        }

        // Default to NORMAL
        return ModuleType.NORMAL;
    }

    /**
     * Parse uiFrom dependency from build.gradle file
     * Pattern: uiFrom ":modulename" or uiFrom "modulename"
     *
     * @param buildGradlePath Path to build.gradle file
     * @return Module name without colon prefix, or null if not found
     */
    private String parseUiFromModule(Path buildGradlePath) {
        // Accepts uiFrom ':web', uiFrom "web" and uiFrom project(':web'); each yields "web". The
        // optional project( and ) let both call styles share one group.
        Pattern uiFromPattern = Pattern.compile("uiFrom\\s+(?:project\\()?['\"]([^'\"]+)['\"]\\)?");

        try (BufferedReader reader = new BufferedReader(new FileReader(buildGradlePath.toFile()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();

                // Skip comment lines
                if (line.startsWith("//") || line.startsWith("/*") || line.startsWith("*") ) continue;

                // Check if line contains uiFrom
                if (!line.contains("uiFrom")) continue;

                // Parse uiFrom dependency
                Matcher matcher = uiFromPattern.matcher(line);
                // The first matching uiFrom in the file wins; later ones are never read.
                if (matcher.find()) {
                    String module = matcher.group(1);
                    // Remove leading colon if present
                    if (module.startsWith(":")) {
                        return module.substring(1);
                    }
                    return module;
                }

            }
        } catch (IOException e) {
            logger.warn("Failed to read build.gradle file: {}", buildGradlePath, e);
        }

        return null;
    }

    /**
     * Find module by name in the modules list
     */
    private ModuleInfo findModuleByName(String moduleName, List<ModuleInfo> modules) {
        // If the same name was included twice, only the first ModuleInfo is returned and flagged.
        return modules.stream()
                .filter(module -> module.getName().equals(moduleName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Parse ui.yml file to extract app.dir fields from apps list
     *
     * @param uiYamlPath Path to ui.yml file
     * @return List of directory paths from app.dir fields
     * @throws IOException If file cannot be read
     */
    private List<String> parseUiYamlApps(Path uiYamlPath) throws IOException {
        List<String> appDirs = new ArrayList<>();

        UIApp uiApp = yamlMapper.readValue(uiYamlPath.toFile(), UIApp.class);
        if (uiApp != null && uiApp.apps != null) {
            // An app entry with no dir contributes a null element; an empty apps list leaves
            // appDirs empty, so no metadata is set.
            appDirs = uiApp.apps.stream().map(it -> it.dir).collect(Collectors.toList());
        }

        return appDirs;
    }

    record App(String dir) {
    };

    record UIApp(List<App> apps) {
    }
}
