/*
 * Static helpers for the REPL's installer and project tooling. They hold the shared JSON and YAML
 * mappers, set POSIX file modes, delete, clean and copy directories in several ways, shape strings
 * for names and templates, and keep docs/project.yaml up to date. doProjectStructureRefresh chains
 * the YAML work. It first merges a freshly detected ProjectContext with the one already on disk,
 * then writes the result back with a commented header. Most helpers swallow or log failures
 * instead of throwing, so callers get no signal that a step did nothing.
 */
package hope.common.repl.util;

import com.fasterxml.jackson.annotation.JsonInclude;

import hope.common.repl.REPL;
import hope.common.repl.context.ModuleInfo;
import hope.common.repl.context.ProjectContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.MappingIterator;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.SerializationFeature;
import tools.jackson.databind.json.JsonMapper;
import tools.jackson.dataformat.yaml.YAMLMapper;

public class Utils {
    /**
     * Shared JSON mapper with default settings, for callers that need plain JSON.
     */
    public static final ObjectMapper MAPPER = new JsonMapper();
    /**
     * Used both to read project.yaml in the merge and to write it. Null content values and empty
     * values are left out of the output, and the output is indented.
     */
    public static YAMLMapper YAML_MAPPER = YAMLMapper.builder()
            .changeDefaultPropertyInclusion(incl ->
                    incl.withContentInclusion(JsonInclude.Include.NON_NULL)
                            .withValueInclusion(JsonInclude.Include.NON_EMPTY)
            )
            .enable(SerializationFeature.INDENT_OUTPUT)
            .build();

    static Logger logger = LoggerFactory.getLogger(Utils.class.getName());

    /**
     * Resolves fileName inside dir and delegates only when that file exists. Any failure,
     * including a missing dir, is swallowed without a log.
     */
    public static void fixExecutable(File dir, String fileName) {
        try {
            File f = new File(dir, fileName);
            if (f.exists()) {
                fixExecutable(f.toPath());
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Replaces the whole permission set with rwxr-xr-x (owner all, group and others read and
     * execute). On a file system without POSIX attributes the call throws, and the catch makes
     * that a silent no-op.
     */
    public static void fixExecutable(Path executableFile) {
        try {
            if(Files.exists(executableFile)) {
                Set<PosixFilePermission> perms = new HashSet<>();
                perms.add(PosixFilePermission.OWNER_READ);
                perms.add(PosixFilePermission.OWNER_WRITE);
                perms.add(PosixFilePermission.OWNER_EXECUTE);
                perms.add(PosixFilePermission.GROUP_READ);
                perms.add(PosixFilePermission.GROUP_EXECUTE);
                perms.add(PosixFilePermission.OTHERS_READ);
                perms.add(PosixFilePermission.OTHERS_EXECUTE);
                Files.setPosixFilePermissions(executableFile, perms);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Files are deleted as they are visited and each directory in postVisitDirectory, after its
     * contents, so every directory is empty when deleted. The first IOException, including a
     * failed visit, ends the whole walk; it is only logged as a warning and never thrown.
     */
    public static void deleteDir(Path dir) {
        try {
            Files.walkFileTree(dir, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path d, IOException exc) throws IOException {
                    Files.delete(d);
                    return FileVisitResult.CONTINUE;
                }
            });
            logger.debug("[Installer] Cleaned up temp directory: {}", dir);
        } catch (Throwable e) {
            logger.warn("[Installer] Failed to clean up temp dir: {} error {}", dir, e.getMessage());
        }
    }

    /**
     * Splits on '-', '_' and also '|', since the pipe sits inside the character class. Each part
     * is trimmed, empty parts are dropped and the first letter is upper-cased, with the rest kept
     * as is. For example "my-app_ui" gives "MyAppUi", "a--b" gives "AB" and "my-APP" gives
     * "MyAPP".
     */
    public static String normalizeApplicationName(final String name) {
        String[] names = name.split("[-|_]");
        StringBuilder sb = new StringBuilder();
        for (String part : names) {
            String trimmed = part.trim();
            if (trimmed.length() > 0) {
                if (trimmed.length() > 1) {
                    sb.append(trimmed.substring(0, 1).toUpperCase()).append(trimmed.substring(1));
                } else {
                    sb.append(trimmed.toUpperCase());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Null gives "", so a template never prints "null".
     */
    public static String safeEmpty(final String value) {
        return safeEmpty(value, "");
    }

    /**
     * Null gives the fallback; any other value, empty included, is kept.
     */
    public static String safeEmpty(final String value, final String fallback) {
        return value == null ? fallback : value;
    }

    /**
     * Null gives ""; backslashes and double quotes are escaped, so the text can stand inside a
     * quoted proto string.
     */
    public static String protoText(final String value) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. For example a"b\c becomes a\"b\\c.
        return safeEmpty(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static String now() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // time is in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Runs two passes. First an OS command (rmdir /s /q when os.name contains "win", rm -rf
     * otherwise) whose exit code is not checked. Then commons-io deleteDirectory, which handles
     * whatever the command left. Each pass logs its own failure and goes on, so nothing is thrown.
     */
    public static void forceDeleteDirectory(Path dir) {
        if (!Files.exists(dir)) return;
        try {
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                Process process = new ProcessBuilder("cmd", "/c", "rmdir", "/s", "/q", dir.toAbsolutePath().toString())
                        .redirectErrorStream(true).start();
                // Blocks until the command ends, so the Java pass below runs only after the OS
                // delete has finished.
                process.waitFor();
            } else {
                // OS-level delete for Unix
                Process process = new ProcessBuilder("rm", "-rf", dir.toAbsolutePath().toString())
                        .redirectErrorStream(true).start();
                process.waitFor();
            }
        } catch (Exception e) {
            logger.warn("[Installer] OS-level delete failed for {}: {}", dir, e.getMessage());
        }
        try {
            org.apache.commons.io.FileUtils.deleteDirectory(dir.toFile());
        } catch (IOException e) {
            logger.warn("Fail manually delete {}: {}", dir, e.getMessage());
        }
    }

    /**
     * Reverse order puts every child before its parent: a, a/b, a/b/c.txt become a/b/c.txt, a/b,
     * a. Directories are therefore empty when their turn comes. A failed delete is ignored so the
     * remaining paths are still tried; only an error from the walk itself reaches the caller.
     */
    public static void deleteDirectory(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.sorted(Comparator.reverseOrder())
                        .forEach(path -> {
                            try {
                                Files.deleteIfExists(path);
                            } catch (IOException e) {
                                // ignore
                            }
                        });
            }
        }
    }

    /**
     * Empties dir but keeps dir itself; a path that is not a directory is left alone.
     * Subdirectories go through deleteDirectory and files are deleted directly, with per-entry
     * errors ignored.
     */
    public static void cleanDirectory(Path dir) throws IOException {
        if (Files.isDirectory(dir)) {
            try (Stream<Path> entries = Files.list(dir)) {
                entries.forEach(entry -> {
                    try {
                        if (Files.isDirectory(entry)) {
                            deleteDirectory(entry);   // recursive
                        } else {
                            Files.delete(entry);
                        }
                    } catch (IOException e) {
                        // ignore
                    }
                });
            }
        }
    }

    /**
     * Defaults to clean=true, so the copy acts as a move that leaves an empty source directory
     * behind.
     */
    public static void copyDirectory(Path source, Path target) throws IOException {
        copyDirectory(source, target, true);
    }

    /**
     * The walk yields source first, whose relative path is empty, so target itself is created
     * before anything is copied into it. A file such as source/x/y.txt lands at target/x/y.txt,
     * with parents created and existing files overwritten. A copy error is rethrown unchecked and
     * leaves the stream, so cleaning never runs after a partial copy.
     */
    public static void copyDirectory(Path source, Path target, boolean clean) throws IOException {
        try (Stream<Path> stream = Files.walk(source)) {
            stream.forEach(src -> {
                Path dest = target.resolve(source.relativize(src));
                try {
                    if (Files.isDirectory(src)) {
                        Files.createDirectories(dest);
                    } else {
                        Files.createDirectories(dest.getParent());
                        Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (IOException e) {
                    throw new RuntimeException("Failed to copy " + src + " -> " + dest, e);
                }
            });
        }
        if (clean) {
            cleanDirectory(source);
        }
    }

    /**
     * Mutates and returns newContext. It comes back unchanged when the file is missing, cannot be
     * read, or holds no document with non-empty details. The file is read as multi-document YAML
     * because writeProjectContextToYaml puts a date-only document first, so the loop keeps the
     * first document that has details. Documents that fail to map are skipped with a debug log.
     */
    public static ProjectContext mergeWithExistingProjectYaml(ProjectContext newContext, Path projectYamlPath) {
        if (!Files.exists(projectYamlPath)) {
            return newContext;
        }
        ProjectContext existingContext = null;
        try{
            try (MappingIterator<ProjectContext> it = Utils.YAML_MAPPER.readerFor(ProjectContext.class)
                    .readValues(projectYamlPath.toFile())) {
                while (it.hasNext()) {
                    try {
                        ProjectContext doc = it.next();
                        if (doc != null && doc.getDetails() != null && !doc.getDetails().isEmpty()) {
                            existingContext = doc;
                            break;
                        }
                    } catch (Exception e) {
                        logger.debug("Skipping null YAML document in {}: {}", projectYamlPath.getFileName(), e.getMessage());
                    }
                }
            }
        }catch (JacksonException e) {
            logger.error("Failed to read existing project.yaml", e);
            return newContext;
        }
        if (existingContext == null) {
            return newContext;
        }
        // Merge logic:
        for (Map.Entry<String, ModuleInfo> entry : newContext.getDetails().entrySet()) {
            String moduleName = entry.getKey();
            ModuleInfo newModule = entry.getValue();
            ModuleInfo existingModule = existingContext.getDetails().get(moduleName);
            if (existingModule != null) {
                // If existing has hasFront=false, and new detection says true, override to false
                if (existingModule.getHasFront() != null && !existingModule.getHasFront()) {
                    newModule.setHasFront(false);
                }
                existingModule.getMetadata().forEach((k, v) -> newModule.getMetadata().putIfAbsent(k, v));
            }
        }
        // Modules found only on disk are carried over into details and also added to the list
        // matching their type. A module with a null type is added to details only.
        for (Map.Entry<String, ModuleInfo> entry : existingContext.getDetails().entrySet()) {
            String moduleName = entry.getKey();
            if (!newContext.getDetails().containsKey(moduleName)) {
                // Module exists in existing but not in newContext, preserve it:
                ModuleInfo existingModule = entry.getValue();
                newContext.getDetails().put(moduleName, existingModule);
                if (existingModule.getType() != null) {
                    switch (existingModule.getType()) {
                        case UI:
                            newContext.getUis().add(moduleName);
                            break;
                        case API_HUG:
                            newContext.getDomains().add(moduleName);
                            break;
                        case NORMAL:
                            newContext.getOthers().add(moduleName);
                            break;
                    }
                }
            }
        }
        return newContext;
    }

    /**
     * The output is a header plus the mapper's body. The header opens a document holding only the
     * current date, followed by a comment block that documents the fields. Failures are logged and
     * not thrown, so a caller cannot tell whether the file was written.
     */
    public static void writeProjectContextToYaml(ProjectContext context, Path outputPath) {
        try {
            Files.createDirectories(outputPath.getParent());
            // Generate YAML with comments
            String body = YAML_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(context);
            body = """
                    ---
                    date: '#DATE#'
                    ---
                    # Gradle project modules configuration.
                    #
                    # Fields:
                    # - domain: List of all apihug standard modules (type API_HUG).
                    # - uis: List of all UI modules (type UI).
                    # - details: Per-module metadata.
                    #   For API_HUG modules:
                    #     - type: "API_HUG"
                    #     - gradleModuleName: Module path for gradlew commands (e.g., ":apihug-app")
                    #     - hasFront: true if this backend has an associated UI module.
                    #     - ui_module: Name of the associated UI module (if hasFront=true).
                    #     - frontend_app: (Optional) Specific frontend app directory within the UI module's appDirs to use.
                    #   For UI modules:
                    #     - type: "UI"
                    #     - appDirs: List of frontend app directories (relative to UI module root).
                    #   For NORMAL modules (generic libs): type "NORMAL".
                    #
                    # Example:
                    #   details:
                    #     apihug-app:
                    #       name: "apihug-app"
                    #       type: "API_HUG"
                    #       gradleModuleName: ":apihug-app"
                    #       hasFront: true
                    #       ui_module: "apihug-app-ui"
                    #       frontend_app: "apps/user-app"
                    #     apihug-app-ui:
                    #       type: "UI"
                    #       gradleModuleName: ":apihug-app-ui"
                    #       appDirs:
                    #         - "apps/admin-app"
                    #         - "apps/user-app"
                    #
                    # Also includes global fields: updatedTime, projectName, gradleVersion.
                    """.replace("#DATE#", now()) + body;
            Files.writeString(outputPath, body);
            logger.info("Project context written to: {}", outputPath);
        } catch (JacksonException | IOException e) {
            logger.error("Failed to write project context to YAML: {}", e.getMessage(), e);
        }
    }

    /**
     * The target is always docs/project.yaml under projectDir. The merge must read the old file
     * before the write replaces it, so the order of these two calls matters. Every Throwable is
     * swallowed.
     */
    public static void doProjectStructureRefresh(ProjectContext context, Path projectDir) {
        try {
            Path projectYamlPath = projectDir.resolve("docs/project.yaml");
            Files.createDirectories(projectYamlPath.getParent());
            ProjectContext mergedContext = mergeWithExistingProjectYaml(context, projectYamlPath);
            writeProjectContextToYaml(mergedContext, projectYamlPath);
        } catch (Throwable e) {
        }
    }

    public static String getVersion() {
        try {
            // Reads Implementation-Version from the manifest of the package holding REPL. That
            // call returns null, not the fallback, when no such attribute is present; the fallback
            // is returned only if an exception is thrown.
            return REPL.class.getPackage().getImplementationVersion();
        } catch (Throwable t) {
            return "2.1.0-RELEASE";
        }
    }
}
