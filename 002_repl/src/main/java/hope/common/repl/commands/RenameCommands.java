/*
 * Implements the interactive `rename` shell command. It changes a wire module's package name,
 * artifact groupId and domain. The command reads the current values from the module's WireContext,
 * prompts for new ones, validates them and asks for confirmation. It then moves Java, trait, test
 * and proto sources into the new package folders and rewrites package text inside them. Next it
 * deletes the resources and generated output and rewrites hope-wire.json. Last, it may change the
 * group line in build.gradle. Each step runs in sequence on the file system, and any exception
 * aborts the remaining steps without undoing earlier ones.
 */
package hope.common.repl.commands;

import hope.common.meta.compile.WireContext;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.wire.WireModuleService;
import hope.common.utils.MavenCoordinatesHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.shell.Availability;
import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;
import org.springframework.shell.standard.ShellMethodAvailability;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@ShellComponent("Rename the package name of specific project")
public class RenameCommands {

    private static final Logger logger = LoggerFactory.getLogger(RenameCommands.class);

    private final ModuleManager moduleManager;
    private final WireModuleService wireModuleService;
    private final ObjectMapper objectMapper;
    /**
     * Terminal and LineReader are looked up through providers on every rename call rather than
     * held as beans from construction.
     */
    private final ObjectProvider<Terminal> terminalProvider;
    private final ObjectProvider<LineReader> lineReaderProvider;
    private final I18nService i18n;

    public RenameCommands(ModuleManager moduleManager,
                          WireModuleService wireModuleService,
                          ObjectMapper objectMapper,
                          ObjectProvider<Terminal> terminalProvider,
                          ObjectProvider<LineReader> lineReaderProvider,
                          I18nService i18nService) {
        this.moduleManager = moduleManager;
        this.wireModuleService = wireModuleService;
        this.objectMapper = objectMapper;
        this.terminalProvider = terminalProvider;
        this.lineReaderProvider = lineReaderProvider;
        this.i18n = i18nService;
    }

    @ShellMethod(key = "rename", value = "Rename the package name, artifact groupId and domain of this wire module")
    @ShellMethodAvailability("isInWireModule")
    public void rename() {
        Terminal terminal = terminalProvider.getObject();
        LineReader lineReader = lineReaderProvider.getObject();

        // Without a wire context there are no old values to show or compare, so the command stops
        // before any prompt.
        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
        if (wireContext == null) {
            printError(terminal, "No hope-wire.json found in current wire module");
            return;
        }

        Optional<Path> moduleDirOpt = moduleManager.getCurrentModuleDirectory();
        if (moduleDirOpt.isEmpty()) {
            printError(terminal, "Cannot get current module directory");
            return;
        }

        Path moduleDir = moduleDirOpt.get();

        String oldPackage = wireContext.getPackageName();
        // The artifact block may be absent, leaving groupId and artifactId null; safeValue then
        // shows them as "<null>".
        String oldGroupId = wireContext.getArtifact() != null ? wireContext.getArtifact().getGroupId() : null;
        String oldDomain = wireContext.getDomain();
        String artifactId = wireContext.getArtifact() != null ? wireContext.getArtifact().getArtifactId() : null;

        printTitle(terminal, "Rename Wire Module");
        printInfo(terminal, "Current configuration:");
        printInfo(terminal, "  packageName    : " + safeValue(oldPackage));
        printInfo(terminal, "  artifact.groupId: " + safeValue(oldGroupId));
        printInfo(terminal, "  domain         : " + safeValue(oldDomain));
        terminal.writer().println();

        try {
            String newPackage = promptWithDefault(terminal, lineReader, "New packageName", oldPackage);
            String newGroupId = promptWithDefault(terminal, lineReader, "New artifact.groupId", oldGroupId);
            String newDomain = promptWithDefault(terminal, lineReader, "New domain", oldDomain);

            // promptWithDefault already returns the old value for empty input. After these checks,
            // each new value is either non-blank user input or the old value, which may itself be
            // null.
            if (isBlank(newPackage)) {
                newPackage = oldPackage;
            }
            if (isBlank(newGroupId)) {
                newGroupId = oldGroupId;
            }
            if (isBlank(newDomain)) {
                newDomain = oldDomain;
            }

            // validate input
            if (!isBlank(newPackage) && !MavenCoordinatesHelper.isValidGroupId(newPackage)) {
                // packageName is checked with the same coordinate rule as a groupId, and a blank
                // value skips its check.
                printError(terminal, "Invalid packageName format: " + newPackage);
                return;
            }
            if (!isBlank(newGroupId) && !MavenCoordinatesHelper.isValidGroupId(newGroupId)) {
                printError(terminal, "Invalid groupId format: " + newGroupId);
                return;
            }

            // For example, groupId "com.acme" accepts packageName "com.acme" or "com.acme.shop"
            // but rejects "com.acmex".
            if (!isBlank(newPackage) && !isBlank(newGroupId)
                && !isValidPackageGroupRelation(newPackage, newGroupId)) {
                printError(terminal, "Invalid: packageName must start with artifact.groupId. "
                    + "groupId=" + newGroupId + ", packageName=" + newPackage);
                return;
            }

            // Null-aware comparison: an old null groupId replaced by "com.acme" counts as changed,
            // and null against null counts as unchanged.
            boolean packageChanged = !stringsEqual(oldPackage, newPackage);
            boolean groupChanged = !stringsEqual(oldGroupId, newGroupId);
            boolean domainChanged = !stringsEqual(oldDomain, newDomain);

            // Exits before the confirmation prompt, so no file is touched when every value is the
            // same.
            if (!packageChanged && !groupChanged && !domainChanged) {
                printInfo(terminal, "Nothing to rename: all values are unchanged.");
                return;
            }

            terminal.writer().println();
            printHeader(terminal, "Rename Summary");
            printInfo(terminal, "packageName: " + safeValue(oldPackage) + " -> " + safeValue(newPackage));
            printInfo(terminal, "groupId    : " + safeValue(oldGroupId) + " -> " + safeValue(newGroupId));
            printInfo(terminal, "domain     : " + safeValue(oldDomain) + " -> " + safeValue(newDomain));
            terminal.writer().println();
            printWarning(terminal, "This command will move files and update package/import references.");
            printWarning(terminal, "Some manual work may still be required. Please backup or commit first.");

            // Anything other than "y" or "yes", including an empty answer, cancels before any file
            // is changed.
            if (!promptYesNo(terminal, lineReader, "Continue?")) {
                printInfo(terminal, "Rename cancelled by user.");
                return;
            }

            // execute rename
            if (packageChanged && !isBlank(oldPackage) && !isBlank(newPackage)) {
                // Source folders are moved only when the package changed and both the old and new
                // names are non-blank. The four trees are handled in a fixed order: main, trait,
                // test, proto.
                printInfo(terminal, "Renaming src/main/java packages...");
                renameMainJavaPackages(moduleDir, oldPackage, newPackage);
                printInfo(terminal, "Renaming src/trait packages...");
                renameTraitPackages(moduleDir, oldPackage, newPackage);
                printInfo(terminal, "Renaming src/test/java packages...");
                renameTestJavaPackages(moduleDir, oldPackage, newPackage);
                printInfo(terminal, "Renaming src/main/proto packages...");
                renameMainProtoPackages(moduleDir, oldPackage, newPackage);
            }

            // Runs for any confirmed rename whose artifactId is known, including a change of
            // domain or groupId alone.
            if (!isBlank(artifactId)) {
                printInfo(terminal, "Cleaning up resources and generated...");
                cleanupResourcesAndGenerated(moduleDir, artifactId);
            }

            printInfo(terminal, "Updating hope-wire.json...");
            // Runs after the source moves, so a failure while moving leaves hope-wire.json and the
            // in-memory context on the old values.
            updateHopeWireJson(moduleDir, wireContext, newPackage, newGroupId, newDomain);
            terminal.writer().println();
            printSuccess(terminal, "Rename finished successfully!");

            // Show wire command suggestion
            String modulePath = moduleManager.getCurrentModulePath();
            // Blank module path falls back to a placeholder task path in the printed hint.
            if (!isBlank(modulePath)) {
                printInfo(terminal, "Please run: gradlew " + modulePath + ":wire -x test");
            } else {
                printInfo(terminal, "Please run: gradlew :<module>:wire -x test");
            }

            // build.gradle is edited only after the success message and gradle hint are printed. A
            // failure here still reaches the catch block and prints an error after the success
            // text.
            if (groupChanged && !isBlank(newGroupId)) {
                printInfo(terminal, "Updating build.gradle group...");
                updateBuildGradleGroup(moduleDir, newGroupId);
            }
        } catch (Exception e) {
            // IOExceptions wrapped in RuntimeException by the stream lambdas, and any exception
            // from readLine, also land here. Steps already completed stay applied.
            logger.error("Failed to rename wire module", e);
            printError(terminal, "Failed to rename wire module: " + e.getMessage());
        }
    }

    /**
     * Named in @ShellMethodAvailability on rename: offered only inside a wire module.
     */
    public Availability isInWireModule() {
        return moduleManager.isCurrentModuleHopeType()
                ? Availability.available()
                : Availability.unavailable("Current module is not a wire module. Use 'ls' to see available modules.");
    }

    // ---------------- helper I/O ----------------

    private String promptWithDefault(Terminal terminal,
                                     LineReader lineReader,
                                     String label,
                                     String defaultValue) {
        // The default is shown in brackets. Input is trimmed, and an empty result returns the
        // default unchanged, which may be null.
        String prompt = promptPrefix(label + " [" + safeValue(defaultValue) + "]");
        String input = lineReader.readLine(prompt).trim();
        return input.isEmpty() ? defaultValue : input;
    }

    private boolean promptYesNo(Terminal terminal, LineReader lineReader, String message) {
        // Defaults to no. Only "y" or "yes", in any letter case, confirm.
        String input = lineReader.readLine(promptPrefix(message + " [y/N]")).trim();
        return input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes");
    }

    /**
     * Builds the prompt as an ANSI string, because readLine takes plain text containing the escape
     * codes.
     */
    private String promptPrefix(String label) {
        return new AttributedStringBuilder()
            .append("-> ", ShellStyle.ICON_PROMPT)
            .append(label + ": ", ShellStyle.TEXT_INDEX)
            .toAnsi();
    }

    private void printTitle(Terminal terminal, String title) {
        terminal.writer().println();
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.append("=== " + title + " ===\n", ShellStyle.ICON_INFO);
        terminal.writer().println(sb.toAnsi());
    }

    private void printHeader(Terminal terminal, String header) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.append("--- " + header + " ---\n", ShellStyle.ICON_WARN);
        terminal.writer().println(sb.toAnsi());
    }

    /**
     * Each message carries its own newline and is flushed at once, so it appears before the next
     * blocking prompt or a long file operation.
     */
    private void printInfo(Terminal terminal, String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.append("  " + message + "\n", ShellStyle.TEXT_INFO);
        terminal.writer().print(sb.toAnsi());
        terminal.flush();
    }

    private void printWarning(Terminal terminal, String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.append("! " + message + "\n", ShellStyle.TEXT_WARN);
        terminal.writer().print(sb.toAnsi());
        terminal.flush();
    }

    private void printError(Terminal terminal, String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.append("ERROR: " + message + "\n", ShellStyle.ICON_ERROR);
        terminal.writer().print(sb.toAnsi());
        terminal.flush();
    }

    private void printSuccess(Terminal terminal, String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.append(message + "\n", ShellStyle.KEY_POSITIVE);
        terminal.writer().println(sb.toAnsi());
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Null-safe equality: two nulls are equal, and one null never equals a string.
     */
    private boolean stringsEqual(String a, String b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return a.equals(b);
    }

    private String safeValue(String value) {
        return value == null ? "<null>" : value;
    }

    /**
     * Requires a dot boundary after the groupId, so a plain prefix match is not enough.
     */
    private boolean isValidPackageGroupRelation(String packageName, String groupId) {
        return packageName.equals(groupId) || packageName.startsWith(groupId + ".");
    }

    // ---------------- actual rename logic ----------------

    private void renameMainJavaPackages(Path moduleDir,
                                        String oldPackage,
                                        String newPackage) throws IOException {
        Path baseDir = moduleDir.resolve("src").resolve("main").resolve("java");
        renameJavaLikePackages(baseDir, oldPackage, newPackage);
    }

    private void renameTraitPackages(Path moduleDir,
                                     String oldPackage,
                                     String newPackage) throws IOException {
        Path baseDir = moduleDir.resolve("src").resolve("trait");
        if (!Files.exists(baseDir)) {
            return;
        }
        // Trait sources live under a "t." prefix, so "com.acme" becomes "t.com.acme", stored in
        // the folder t/com/acme.
        String oldTraitPackage = "t." + oldPackage;
        String newTraitPackage = "t." + newPackage;
        renameJavaLikePackages(baseDir, oldTraitPackage, newTraitPackage);
    }

    private void renameTestJavaPackages(Path moduleDir,
                                        String oldPackage,
                                        String newPackage) throws IOException {
        Path baseDir = moduleDir.resolve("src").resolve("test").resolve("java");
        renameJavaLikePackages(baseDir, oldPackage, newPackage);
    }

    /**
     * Rename proto packages.
     */
    private void renameMainProtoPackages(Path moduleDir,
                                         String oldPackage,
                                         String newPackage) throws IOException {
        Path baseDir = moduleDir.resolve("src").resolve("main").resolve("proto");
        if (!Files.exists(baseDir)) {
            return;
        }

        // move proto files
        String oldPath = oldPackage.replace('.', '/');
        // Dots map to folders, e.g. "com.acme.shop" becomes com/acme/shop under src/main/proto.
        String newPath = newPackage.replace('.', '/');

        Path oldDir = baseDir.resolve(oldPath);
        Path newDir = baseDir.resolve(newPath);

        // A missing old folder skips the move, but text replacement still runs over the whole
        // proto tree.
        if (Files.exists(oldDir)) {
            moveDirectory(oldDir, newDir);
        }

        // The first pass rewrites dotted package names, and the second rewrites slash paths such
        // as "com/acme" in import lines.
        replaceInFiles(baseDir, ".proto", oldPackage, newPackage);
        String oldSlash = oldPackage.replace('.', '/');
        String newSlash = newPackage.replace('.', '/');
        replaceInFiles(baseDir, ".proto", oldSlash, newSlash);
    }

    /**
     * Rename java/trait/test packages, move file and replace packageName in code.
     */
    private void renameJavaLikePackages(Path baseDir,
                                        String oldPackage,
                                        String newPackage) throws IOException {
        // A module without this source tree is skipped silently.
        if (!Files.exists(baseDir)) {
            return;
        }

        // move files
        String oldPath = oldPackage.replace('.', '/');
        String newPath = newPackage.replace('.', '/');

        Path oldDir = baseDir.resolve(oldPath);
        Path newDir = baseDir.resolve(newPath);

        // The whole package folder moves, including subpackages, so "com.acme.api" files end up
        // under the new package's api folder.
        if (Files.exists(oldDir)) {
            moveDirectory(oldDir, newDir);
        }

        // Text replacement covers every .java file under baseDir, not only the moved ones, so
        // references from other packages are updated too.
        replaceInFiles(baseDir, ".java", oldPackage, newPackage);
    }

    private void moveDirectory(Path sourceDir, Path targetDir) throws IOException {
        // Path.startsWith compares whole path elements, so com/acmex is not treated as lying below
        // com/acme.
        if (!Files.exists(sourceDir)) {
            return;
        }
        // A target below the source (com.acme to com.acme.shop) would be walked and then deleted
        // with it, so the source folder is first moved aside.
        if (targetDir.startsWith(sourceDir)) {
            // Files.move returns the new sibling path "<name>.rename". That path is not an
            // ancestor of the target, so the recursive call takes the normal branch and stops
            // after one level.
            moveDirectory(Files.move(sourceDir, sourceDir.resolveSibling(sourceDir.getFileName() + ".rename")), targetDir);
            return;
        }
        Files.createDirectories(targetDir);

        // Files.walk visits a directory before its contents, so each folder exists in the target
        // before its files are moved in.
        try (Stream<Path> paths = Files.walk(sourceDir)) {
            paths.forEach(p -> {
                try {
                    Path relative = sourceDir.relativize(p);
                    Path target = targetDir.resolve(relative);
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(target);
                    } else {
                        Files.createDirectories(target.getParent());
                        // An existing file with the same relative path in the target is
                        // overwritten.
                        Files.move(p, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (IOException e) {
                    // forEach cannot throw checked exceptions, so I/O errors are rethrown
                    // unchecked and stop the walk partway.
                    throw new RuntimeException(e);
                }
            });
        }
        // After the walk only empty folders remain under the source, and they are removed here.
        deleteDirectoryIfExists(sourceDir);
    }

    private void deleteDirectoryIfExists(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each directory is already
            // empty when it is deleted.
            paths.sorted(Comparator.reverseOrder()).forEach(p -> {
                try {
                    Files.deleteIfExists(p);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    /**
     * Replace specific text in all files that end with given suffix.
     */
    private void replaceInFiles(Path root,
                                String suffix,
                                String from,
                                String to) throws IOException {
        // A blank or unchanged search text, or a missing root, is a no-op.
        if (isBlank(from) || from.equals(to) || !Files.exists(root)) {
            return;
        }

        try (Stream<Path> paths = Files.walk(root)) {
            paths.filter(Files::isRegularFile)
                .filter(p -> p.toString().endsWith(suffix))
                .forEach(p -> {
                    try {
                        String content = Files.readString(p, StandardCharsets.UTF_8);
                        if (content.contains(from)) {
                            // String.replace is a literal, non-regex replacement of every
                            // occurrence. Files without a match are never rewritten.
                            String updated = content.replace(from, to);
                            Files.writeString(p, updated, StandardCharsets.UTF_8);
                        }
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                });
        }
    }

    private void cleanupResourcesAndGenerated(Path moduleDir, String artifactId) throws IOException {
        // Deletes src/main/resources/<artifactId> and the whole src/generated tree. The printed
        // hint then suggests running the gradle wire task.
        Path resourcesDir = moduleDir.resolve("src").resolve("main").resolve("resources");
        if (!isBlank(artifactId)) {
            Path artifactDir = resourcesDir.resolve(artifactId);
            deleteDirectoryIfExists(artifactDir);
        }

        Path generatedDir = moduleDir.resolve("src").resolve("generated");
        deleteDirectoryIfExists(generatedDir);
    }

    private void updateHopeWireJson(Path moduleDir,
                                    WireContext wireContext,
                                    String newPackage,
                                    String newGroupId,
                                    String newDomain) throws IOException {
        Path wireJsonPath = moduleDir.resolve("src")
            .resolve("main")
            .resolve("resources")
            .resolve("hope-wire.json");
        if (!Files.exists(wireJsonPath)) {
            return;
        }

        // A hope-wire.json whose top level is not a JSON object is left untouched, and the
        // in-memory context is not updated either.
        JsonNode root = objectMapper.readTree(wireJsonPath.toFile());
        if (!(root instanceof ObjectNode obj)) {
            return;
        }

        // Each value is written both to the JSON tree and to the live WireContext, so the current
        // session sees the new values without reloading the file.
        if (!isBlank(newPackage)) {
            obj.put("packageName", newPackage);
            wireContext.setPackageName(newPackage);
        }
        if (!isBlank(newDomain)) {
            obj.put("domain", newDomain);
            wireContext.setDomain(newDomain);
        }
        if (!isBlank(newGroupId)) {
            // groupId is set only when an "artifact" object already exists; no artifact block is
            // created.
            JsonNode artifactNode = obj.get("artifact");
            if (artifactNode instanceof ObjectNode node) {
                node.put("groupId", newGroupId);
            }
            if (wireContext.getArtifact() != null) {
                wireContext.getArtifact().setGroupId(newGroupId);
            }
        }

        // The whole tree is written back with the default pretty printer, so the file's original
        // formatting is replaced.
        objectMapper.writerWithDefaultPrettyPrinter()
            .writeValue(wireJsonPath.toFile(), obj);
    }

    /**
     * Update group in build.gradle.
     */
    private void updateBuildGradleGroup(Path moduleDir, String newGroupId)
            throws IOException {
        Path buildGradlePath = moduleDir.resolve("build.gradle");
        if (!Files.exists(buildGradlePath)) {
            return;
        }

        // The file is read whole as UTF-8 and written back as one string.
        String content = Files.readString(buildGradlePath, StandardCharsets.UTF_8);

        // Replace existing group line
        String newGroupLine = "group = '" + newGroupId + "'";

        // Pattern to match group = 'xxx' or group = "xxx" or group 'xxx' or group "xxx"
        Pattern groupPattern = Pattern.compile(
            "^\\s*group\\s*[=]?\\s*['\"][^'\"]+['\"]\\s*$",
            Pattern.MULTILINE
        );

        // MULTILINE makes ^ and $ match each line, covering group with or without "=" and with
        // either quote style. Only the first such line is replaced. Its leading whitespace is part
        // of the match, so the new line starts at column zero.
        if (groupPattern.matcher(content).find()) {
            // Replace existing group
            content = groupPattern.matcher(content).replaceFirst(newGroupLine);
        } else {
            // Insert after plugins block
            // Pattern: plugins { ... } block
            Pattern pluginsEndPattern = Pattern.compile(
                "(plugins\\s*\\{[^}]*\\})",
                Pattern.DOTALL
            );
            Matcher matcher = pluginsEndPattern.matcher(content);
            // [^}]* stops at the first closing brace, so the group line goes right after the first
            // brace-free plugins block, e.g. after "plugins { id 'java' }".
            if (matcher.find()) {
                int insertPos = matcher.end();
                content = content.substring(0, insertPos)
                    + "\n\n" + newGroupLine
                    + content.substring(insertPos);
            } else {
                // If no plugins block found, insert at beginning
                content = newGroupLine + "\n\n" + content;
            }
        }

        // The file is rewritten even when only the first-line insertion branch ran.
        Files.writeString(buildGradlePath, content, StandardCharsets.UTF_8);
    }
}
