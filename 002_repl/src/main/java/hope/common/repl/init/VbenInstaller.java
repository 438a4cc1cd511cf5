/*
 * Builds a frontend workspace from a remote template. It clones a repository with git, extracts
 * the bundled vben.zip into a vben folder, copies root files and one app out of that folder, and
 * patches the copied TypeScript, HTML, package.json and pnpm YAML files. Cloning goes through the
 * replaceable gitCloneRunner and retries across FRONT_GITS, while a second thread drains git's
 * output under a timeout. The directory returned by installApihugFromGit has the vben/ layout that
 * installRootFiles and installApp read as gitDir/vben. The merge helpers read files as Jackson
 * trees, combine them key by key and rewrite the existing file.
 */
package hope.common.repl.init;

import hope.common.repl.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

/**
 * All members are static, so skipFiles, excludeBuilds and gitCloneRunner are shared by every
 * caller in the process, and any change to them affects later installs.
 */
public class VbenInstaller {
    static final Logger logger = LoggerFactory.getLogger(VbenInstaller.class);
    /**
     * Total number of clone attempts, spread across FRONT_GITS by index modulo its length.
     */
    static final int INSTALL_RETRY_COUNT = 5;
    /**
     * Bound on a single git process; waitForGitProcess destroys the process and throws IOException
     * once this much time has passed.
     */
    static final Duration GIT_COMMAND_TIMEOUT = Duration.ofMinutes(18);
    /**
     * Resolved against the root of the cloned repository, extracted into vben/ and then deleted.
     */
    static final String BUNDLED_VBEN_ZIP = "vben.zip";
    /**
     * The text block strips incidental indentation, so after stripTrailing this is a single import
     * line with no trailing newline.
     */
    private static final String BOOTSTRAP_IMPORTS = """
            import { initClient } from './client';
            """;
    /**
     * The closing delimiter sits two spaces left of the content, so each inserted line keeps a
     * two-space indent inside the bootstrap function body.
     */
    private static final String BOOTSTRAP_CONFIG_BLOCK = """
              // Client set up
              await initClient();
            """;

    /**
     * File names matched against only the last path element of top-level files in vben/; those
     * files are not copied by installRootFiles.
     */
    public static Set<String> skipFiles = new HashSet<>() {{
        add("LICENSE");
        add("README.ja-JP.md");
        add("README.md");
        add("README.zh-CN.md");
        add("vben-admin.code-workspace");
    }};

    /**
     * Script keys deleted from a freshly copied root package.json and never merged in from the
     * latest one by mergerPackageJson.
     */
    public static Set<String> excludeBuilds = new HashSet<>() {{
        add("build:antd");
        add("build:docs");
        add("build:ele");
        add("build:naive");
        add("build:tdesign");
        add("build:play");
        add("dev:antd");
        add("dev:antdv-next");
        add("dev:docs");
        add("dev:ele");
        add("dev:naive");
        add("dev:tdesign");
        add("dev:play");
        add("prepare");
    }};


    /**
     * Attempt i uses entry i % 2, so with five attempts the first URL is tried on attempts 1, 3
     * and 5 and the second on attempts 2 and 4.
     */
    static String[] FRONT_GITS = {
            "https://gitee.com/apihug/front.git",
            "https://github.com/apihug/front.git",
    };


    /**
     * Returns the clone's exit code; zero means success, and any other value or a thrown exception
     * makes cloneApihugRepository delete the directory and move to the next attempt.
     */
    @FunctionalInterface
    interface GitCloneRunner {
        int run(Path targetDir, String gitUrl) throws Exception;
    }

    /**
     * Mutable static hook; assigning another runner replaces the real git process for every later
     * cloneApihugRepository call.
     */
    static GitCloneRunner gitCloneRunner = VbenInstaller::executeGitClone;

    /**
     * Check if a directory contains a valid git repository.
     */
    static boolean isValidGitRepository(Path dir) {
        // Only the existence of a .git entry is tested, so a .git file passes as well and the
        // repository contents are never checked.
        return Files.exists(dir.resolve(".git"));
    }
    
    /**
     * Copies only the regular files directly inside gitDir/vben into frontDir and overwrites
     * same-named targets; subdirectories are not descended into. A missing source only logs a
     * warning and returns before frontDir is created.
     */
    public static void installRootFiles(Path gitDir, Path frontDir) throws IOException {
        Path vbenDir = gitDir.resolve("vben");
        if (!Files.exists(vbenDir) || !Files.isDirectory(vbenDir)) {
            logger.warn("[Installer] Source directory does not exist or is not a directory: {}", vbenDir);
            return;
        }
        Files.createDirectories(frontDir);
        logger.debug("[Installer] Copy root file from the {}", vbenDir.toAbsolutePath());

        // Files.list holds an open directory handle, so the stream stays in try-with-resources to
        // close it.
        try (Stream<Path> stream = Files.list(vbenDir)) {
            stream.filter(Files::isRegularFile)
                    .filter(path -> !skipFiles.contains(path.getFileName().toString()))
                    .forEach(sourceFile -> {
                        Path targetFile = frontDir.resolve(sourceFile.getFileName());


                        try {
                            Files.copy(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
                            logger.debug("[Installer] Copied {} to {}", sourceFile.getFileName(), targetFile);
                        } catch (IOException e) {
                            // A failed copy is logged and skipped so the remaining files still get
                            // copied, and the method does not throw for it.
                            logger.warn("[Installer] Failed to copy {}: {}", sourceFile.getFileName(), e.getMessage());
                        }
                    });

        }


    }

    /**
     * The steps are independent and each one is skipped when its input file is missing. The
     * lefthook script is copied only when the target is absent, so local edits survive reruns,
     * while the workspace YAML is adjusted in place.
     */
    public static void uiModuleFilesManipulate(final Path gitDir, Path frontDir, final String uiModuleName, final String appName) throws Exception {
        Path leftHookInstall = gitDir.resolve("admin/lefthook-install.mjs");
        if (Files.exists(leftHookInstall)) {
            Path frontLeftHook = frontDir.resolve("scripts/lefthook-install.mjs");
            if (!Files.exists(frontLeftHook)) {
                Files.createDirectories(frontLeftHook.getParent());
                Files.copy(leftHookInstall, frontLeftHook, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path pnpmWorkspace = frontDir.resolve("pnpm-workspace.yaml");
        if (Files.exists(pnpmWorkspace)) {
            ensurePnpmWorkspaceIncludesHope(pnpmWorkspace);
        }
        // Add app-specific scripts to root package.json
        Path packageJson = frontDir.resolve("package.json");
        if (Files.exists(packageJson)) {
            // Only runs when a root package.json exists; appName may be null here when reached
            // through the two-argument overload.
            VbenConfigurationChecker.addAppBuildScriptToRootPackageJson(frontDir, uiModuleName, appName);

        } else {
            logger.warn("NO root package.json {}", packageJson.toAbsolutePath());
        }
        logger.debug("[Installer] Installed root file: {}", frontDir);
    }


    public static void uiModuleFilesManipulate(final Path gitDir, Path frontDir) throws Exception {
        // The module name is the last path element, so /work/ui-admin gives "ui-admin"; a root
        // path has no file name and yields null.
        final String uiModuleName = frontDir.getFileName() == null ? null : frontDir.getFileName().toString();
        uiModuleFilesManipulate(gitDir, frontDir, uiModuleName, null);

    }

    /**
     * Patch vben-admin source files for compatibility with hope response format.
     * Maps vxe-table's expected PageableResult fields to apihug admin's actual response fields.
     */
    public static void patchApp(Path appDir) {
        // Patch vxe-table.ts — map response fields to actual server response (data/totalCount)
        Path vxeTable = appDir.resolve("src/adapter/vxe-table.ts");
        // Works on the copy inside appDir, so it must run after installApp has copied the template
        // sources.
        if (!Files.exists(vxeTable)) {
            logger.warn("[Installer] vxe-table.ts not found at {}", vxeTable);
            return;
        }
        try {
            String content = Files.readString(vxeTable, StandardCharsets.UTF_8);
            // All three mapped values already present means an earlier run patched the file, so it
            // returns without writing.
            if (content.contains("result: 'data'")
                    && content.contains("total: 'totalCount'")
                    && content.contains("list: 'data'")) {
                logger.debug("[Installer] vxe-table.ts already patched for PageableResult mapping");
                return;
            }
            // Only these exact spellings are rewritten, with single quotes and one space after the
            // colon; "result: 'items'" becomes "result: 'data'", while a double-quoted variant is
            // left alone.
            String patched = content
                    .replace("result: 'items'", "result: 'data'")
                    .replace("total: 'total'", "total: 'totalCount'")
                    .replace("list: 'items'", "list: 'data'");
            // The file is rewritten only when a replacement matched, so an unrelated layout leaves
            // it untouched. I/O errors are logged instead of thrown.
            if (!patched.equals(content)) {
                Files.writeString(vxeTable, patched, StandardOpenOption.TRUNCATE_EXISTING);
                logger.debug("[Installer] Patched vxe-table.ts with data/totalCount response mapping");
            } else {
                logger.debug("[Installer] No vxe-table.ts response mapping patch was needed");
            }
        } catch (IOException e) {
            logger.warn("[Installer] Failed to patch vxe-table.ts: {}", e.getMessage());
        }

    }

    /**
     * The template app is copied into uiModuleDir/apps/appName, then the optional admin files are
     * overlaid and the copy is patched and registered. Later steps read files created by earlier
     * ones, so the order matters.
     */
    public static void installApp(final Path gitDir, final Path uiModuleDir, final String appName) throws Exception {
        // Copy the app sources from the vben template
        Path appDir = uiModuleDir.resolve("apps/" + appName);

        Path webAntdvNext = gitDir.resolve("vben/apps/web-antdv-next");
        Path webAntdv = gitDir.resolve("vben/apps/web-antd");
        // Prefers web-antdv-next and falls back to web-antd without checking that the latter
        // exists; Utils.copyDirectory is then given whichever path was chosen.
        final Path sourceAppDir = Files.exists(webAntdvNext) ? webAntdvNext : webAntdv;
        Files.createDirectories(appDir);
        Utils.copyDirectory(sourceAppDir, appDir);
        // Runs right after the copy because it edits the app's package.json that was just written.
        VbenConfigurationChecker.processAppPackageJson(uiModuleDir, appName);


        // Install admin folder - copy client.ts and layouts.ts for app configuration
        Path adminPatchDir = gitDir.resolve("admin");
        if (Files.exists(adminPatchDir)) {
            // Copy client.ts to src/
            Path clientTs = adminPatchDir.resolve("client.ts");
            if (Files.exists(clientTs)) {
                Path targetClientTs = appDir.resolve("src/client.ts");
                // Both the copy and the bootstrap patch run only when src/client.ts is absent, so
                // a rerun neither overwrites a customised client nor patches bootstrap.ts again.
                if (!Files.exists(targetClientTs)) {
                    Files.createDirectories(targetClientTs.getParent());
                    Files.copy(clientTs, targetClientTs, StandardCopyOption.REPLACE_EXISTING);
                    // We need to patch other files to support it, like bootstrap.ts to call it
                    Path bootstrapTs = appDir.resolve("src/bootstrap.ts");
                    if (Files.exists(bootstrapTs)) {
                        // Inserts the initClient import and call so the copied client.ts actually
                        // runs at startup.
                        patchBootstrapTs(bootstrapTs);
                    }


                }
            }

            // Copy layouts.ts to src/router/
            Path layoutTs = adminPatchDir.resolve("layouts.ts");
            if (Files.exists(layoutTs)) {
                Path targetLayoutTs = appDir.resolve("src/router/layouts.ts");
                // layouts.ts and README.md are copied only when missing, so local edits to them
                // are kept.
                if (!Files.exists(targetLayoutTs)) {
                    Files.createDirectories(targetLayoutTs.getParent());
                    Files.copy(layoutTs, targetLayoutTs, StandardCopyOption.REPLACE_EXISTING);
                }
            }

            Path readme = adminPatchDir.resolve("README.md");
            if (Files.exists(readme)) {
                Path rootReadme = uiModuleDir.resolve("README.md");
                if (!Files.exists(rootReadme)) {
                    Files.createDirectories(rootReadme.getParent());
                    Files.copy(readme, rootReadme, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Unlike client.ts and layouts.ts, request.ts and authority.ts have no existence check
            // and always overwrite their targets, which lie under uiModuleDir rather than appDir.
            Path requestTs = adminPatchDir.resolve("request.ts");
            if (Files.exists(requestTs)) {
                Path rootRequestTs = uiModuleDir.resolve("src/api/request.ts");
                Files.createDirectories(rootRequestTs.getParent());
                Files.copy(requestTs, rootRequestTs, StandardCopyOption.REPLACE_EXISTING);
            }

            Path authorityTs = adminPatchDir.resolve("authority.ts");
            if (Files.exists(authorityTs)) {
                Path rootAuthorityTs = uiModuleDir.resolve("src/authority/index.ts");
                Files.createDirectories(rootAuthorityTs.getParent());
                Files.copy(authorityTs, rootAuthorityTs, StandardCopyOption.REPLACE_EXISTING);
            }
        }


        Path indexHtml = appDir.resolve("index.html");
        // Runs on the copied index.html; a missing file only logs a warning.
        cleanIndexHtml(indexHtml);
        patchApp(appDir);

        VbenConfigurationChecker.uiYml(uiModuleDir, appName);

        // The module name comes from the directory name, e.g. "ui-admin" for .../ui-admin,
        // together with the given appName.
        VbenConfigurationChecker.addAppBuildScriptToRootPackageJson(uiModuleDir, uiModuleDir.toFile().getName(), appName);


    }

    /**
     * Patch bootstrap.ts to add Client setup.
     *
     */
    static void patchBootstrapTs(Path bootstrapTs) throws IOException {
        // Idempotent: any existing "initClient" text skips all edits. Otherwise the import goes
        // after the last import and the call goes after the first brace following the bootstrap
        // function's name.
        if (!Files.exists(bootstrapTs)) {
            logger.warn("[Installer] bootstrap.ts not found at {}", bootstrapTs);
            return;
        }

        String content = Files.readString(bootstrapTs);

        // Check if already patched
        if (content.contains("initClient")) {
            logger.debug("[Installer] bootstrap.ts already has API configuration, skipping");
            return;
        }

        // Add imports at the top
        int lastImportEnd = findLastImportEnd(content);
        // The import is inserted before the newline that ends the last import, so with content
        // "import b from 'b';\nfoo" (return value 18) the result is "import b from 'b';\nimport {
        // initClient } from './client';\nfoo".
        if (lastImportEnd > 0) {
            content = content.substring(0, lastImportEnd)
                    + "\n" + BOOTSTRAP_IMPORTS.stripTrailing()
                    + content.substring(lastImportEnd);
        } else {
            // No imports found, add at the beginning
            content = BOOTSTRAP_IMPORTS.stripTrailing() + "\n\n" + content;
        }

        // Add Client set up after the opening brace of the bootstrap function
        int fnBodyStart = content.indexOf("async function bootstrap");
        // The search runs on the content that already has the import, so the index stays valid for
        // the splice below; "async function bootstrap" is checked first and the plain form is the
        // fallback.
        if (fnBodyStart < 0) {
            fnBodyStart = content.indexOf("function bootstrap");
        }
        if (fnBodyStart >= 0) {
            // For "async function bootstrap(ns: string) {" the two-line setup block is placed
            // right after the opening brace. Without a brace or function name, only the import is
            // added.
            int braceIdx = content.indexOf('{', fnBodyStart);
            if (braceIdx >= 0) {
                content = content.substring(0, braceIdx + 1)
                        + "\n" + BOOTSTRAP_CONFIG_BLOCK.stripTrailing()
                        + content.substring(braceIdx + 1);
            }
        }

        // The whole file is rewritten, and TRUNCATE_EXISTING drops any leftover tail of the old
        // content.
        Files.writeString(bootstrapTs, content, StandardOpenOption.TRUNCATE_EXISTING);
        logger.debug("[Installer] Patched bootstrap.ts with API configuration");
    }

    /**
     * Find the position after the last import statement.
     */
    private static int findLastImportEnd(String content) {
        // Returns -1 when no "import " occurs, which sends patchBootstrapTs down its prepend path.
        int lastPos = -1;
        int searchFrom = 0;
        while (true) {
            int idx = content.indexOf("import ", searchFrom);
            if (idx < 0) break;
            int semiColon = content.indexOf(';', idx);
            // The line end is searched from the semicolon when one exists, so a multi-line import
            // ending in ';' is treated as one statement. For "import a from 'a';\nimport b from
            // 'b';\nx" the result is 37, the index of the second newline.
            int newline = content.indexOf('\n', semiColon > 0 ? semiColon : idx);
            if (newline > 0) {
                lastPos = newline;
                searchFrom = newline + 1;
            } else {
                // With no newline after the last import, the end of the content is used and the
                // scan stops.
                lastPos = content.length();
                break;
            }
        }
        return lastPos;
    }

    /**
     * Remove the analytics script containing _VBEN_ADMIN_PRO_APP_CONF_ from index.html.
     * This is the Baidu analytics script shipped with vben admin.
     */
    static void cleanIndexHtml(Path indexHtml) throws IOException {
        // Only the first script block that contains the marker is removed, and the file is left
        // unchanged when the marker is absent.
        if (!Files.exists(indexHtml)) {
            logger.warn("[Installer] index.html not found at {}", indexHtml);
            return;
        }

        String content = Files.readString(indexHtml);
        String marker = "_VBEN_ADMIN_PRO_APP_CONF_";

        if (!content.contains(marker)) {
            return;
        }

        // Find and remove the <script>...</script> block containing the marker
        int markerIdx = content.indexOf(marker);
        // The nearest "<script" opening before the marker is taken, with or without attributes.
        // The file is rewritten only when both ends are found around the marker.
        int scriptStart = content.lastIndexOf("<script", markerIdx);
        // The closing tag is searched from the marker, so it belongs to the same block as the
        // nearest opening "<script" found before it.
        int scriptEnd = content.indexOf("</script>", markerIdx);
        if (scriptStart >= 0 && scriptEnd > scriptStart) {
            // Trailing '\n' characters and leading spaces are consumed so no blank or space-only
            // line is left. For "  <script>..._VBEN_ADMIN_PRO_APP_CONF_...</script>\n", the
            // spaces, tag, body and newline all go.
            int blockEnd = scriptEnd + "</script>".length();
            // Consume trailing newline(s)
            while (blockEnd < content.length() && content.charAt(blockEnd) == '\n') {
                blockEnd++;
            }
            // Consume leading whitespace
            while (scriptStart > 0 && content.charAt(scriptStart - 1) == ' ') {
                scriptStart--;
            }
            content = content.substring(0, scriptStart) + content.substring(blockEnd);
            Files.writeString(indexHtml, content, StandardOpenOption.TRUNCATE_EXISTING);
            logger.debug("[Installer] Removed Baidu analytics script from index.html");
        }
    }

    /**
     * Ensure pnpm-workspace.yaml includes packages/@hope/* and packages/@sdk/*.
     * If packages section is missing or doesn't contain these entries, add them.
     */
    public static void ensurePnpmWorkspaceIncludesHope(Path pnpmWorkspace) throws IOException {
        // An empty file is read as an empty object, so it ends up with just the two required
        // globs.
        ObjectNode workspace = readObjectNode(pnpmWorkspace, Utils.YAML_MAPPER);
        ArrayNode packagesNode = copyArrayNode(workspace.get("packages"), Utils.YAML_MAPPER);
        // A missing or non-array packages value counts as modified, because copyArrayNode gives an
        // empty array that then replaces it.
        boolean modified = !workspace.has("packages") || !workspace.get("packages").isArray();
        String[] requiredEntries = {
                "packages/@hope/*",
                "packages/@sdk/*"
        };
        for (String requiredEntry : requiredEntries) {
            if (!containsTextValue(packagesNode, requiredEntry)) {
                packagesNode.add(requiredEntry);
                modified = true;
            }
        }

        // When nothing changed the file is left as is; a write re-serialises the whole tree, which
        // replaces the original layout.
        if (modified) {
            workspace.set("packages", packagesNode);
            writeNode(pnpmWorkspace, workspace, Utils.YAML_MAPPER);
        }
    }

    /**
     * Clone the apihug frontend source and extract the bundled vben.zip into vben/.
     */
    public static Path installApihugFromGit(Consumer<String> printer) throws Exception {
        // Returns null if every clone attempt failed, if the archive is missing, or if extraction
        // failed; in the last two cases the clone directory has already been deleted.
        final Path clonedRepo = cloneApihugRepository(printer);
        if (clonedRepo == null) {
            return null;
        }

        try {
            final Path bundledVbenZip = clonedRepo.resolve(BUNDLED_VBEN_ZIP);
            // The check comes before extraction so a repository without the archive is discarded
            // without leaving a vben/ folder.
            if (!Files.isRegularFile(bundledVbenZip)) {
                printer.accept("Bundled " + BUNDLED_VBEN_ZIP + " was not found in cloned apihug-front repository.");
                Utils.forceDeleteDirectory(clonedRepo);
                return null;
            }

            printer.accept("Extracting bundled vben.zip to vben/...");
            extractVbenArchive(bundledVbenZip, clonedRepo.resolve("vben"));
            // The archive is deleted after extraction, so the returned directory holds the sources
            // and the extracted vben/ tree.
            Files.deleteIfExists(bundledVbenZip);

            printer.accept("Prepared apihug frontend sources.");

            return clonedRepo;
        } catch (final Exception e) {
            Utils.forceDeleteDirectory(clonedRepo);
            logger.warn("[Installer] Failed to prepare apihug frontend sources: {}", e.getMessage());
            return null;
        }
    }

    private static Path cloneApihugRepository(Consumer<String> printer) throws Exception {
        for (int i = 0; i < INSTALL_RETRY_COUNT; i++) {
            // A unique temp path is reserved and then deleted, because git clone needs a target
            // that does not exist yet; a new path is made on every attempt.
            final Path cloneDir = Files.createTempDirectory("apihug-front-");
            cloneDir.toFile().deleteOnExit();

            // Remove clone dir to allow git clone to create it
            Utils.forceDeleteDirectory(cloneDir);

            // The attempt number in the message is one-based, e.g. "(attempt 2/5)" for i = 1.
            String gitUrl = FRONT_GITS[i % FRONT_GITS.length];
            printer.accept("Cloning apihug-front from " + gitUrl + " (attempt " + (i + 1) + "/" + INSTALL_RETRY_COUNT + ")...");
            try {
                int returnCode = gitCloneRunner.run(cloneDir, gitUrl);

                if (returnCode == 0) {
                    printer.accept("Successfully cloned apihug-front repository.");
                    return cloneDir;
                }
            } catch (final Exception e) {
                logger.warn("[Installer] Clone attempt {} failed: {}", (i + 1), e.getMessage());
            }

            // Reached after a non-zero exit code or an exception, so a partial clone never carries
            // over into the next attempt.
            Utils.forceDeleteDirectory(cloneDir);
        }
        printer.accept("Failed to clone apihug-front repository.");
        return null;
    }

    private static void extractVbenArchive(final Path zipFile, final Path targetVben) throws IOException {
        // Existing content is removed first, so the result holds only the archive's entries.
        Utils.forceDeleteDirectory(targetVben);
        Files.createDirectories(targetVben);
        final Path normalizedTarget = targetVben.toAbsolutePath().normalize();
        int extractedFiles = 0;

        try (final ZipInputStream zipStream = new ZipInputStream(Files.newInputStream(zipFile), StandardCharsets.UTF_8)) {
            ZipEntry entry;
            while ((entry = zipStream.getNextEntry()) != null) {
                final Path relativePath = toZipRelativePath(entry.getName());
                if (relativePath == null) {
                    zipStream.closeEntry();
                    continue;
                }

                final Path outputPath = normalizedTarget.resolve(relativePath).normalize();
                // Entry paths are normalised against the absolute target; a name like "../x"
                // resolves outside it and aborts the whole extraction with IOException.
                if (!outputPath.startsWith(normalizedTarget)) {
                    throw new IOException("Zip entry '" + entry.getName() + "' would escape output directory. Aborting extraction.");
                }

                if (entry.isDirectory()) {
                    Files.createDirectories(outputPath);
                } else {
                    final Path parent = outputPath.getParent();
                    if (parent != null) {
                        Files.createDirectories(parent);
                    }
                    Files.copy(zipStream, outputPath, StandardCopyOption.REPLACE_EXISTING);
                    extractedFiles++;
                }
                zipStream.closeEntry();
            }
        }

        // Directory-only or empty archives count as failures, since they would leave nothing for
        // installRootFiles or installApp to read.
        if (extractedFiles == 0) {
            throw new IOException("Bundled " + BUNDLED_VBEN_ZIP + " did not contain extractable files");
        }
    }

    /**
     * Returns null for a null or blank name so the entry is skipped. Backslashes become '/' and
     * leading slashes are stripped, so "\\vben\\a.ts" becomes "vben/a.ts".
     */
    private static Path toZipRelativePath(final String entryName) {
        if (entryName == null) {
            return null;
        }
        String normalized = entryName.replace('\\', '/');
        while (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }
        if (normalized.isBlank()) {
            return null;
        }
        return Path.of(normalized);
    }

    /**
     * Execute git clone command programmatically (testable helper method).
     */
    static int executeGitClone(Path targetDir, String gitUrl) throws IOException, InterruptedException {
        // Builds "git clone --progress --depth 1 <url> <abs target>", prefixed with "cmd /c" on
        // Windows, runs it in the target's parent directory and returns git's exit code.
        ProcessBuilder processBuilder = new ProcessBuilder();
        List<String> command = new ArrayList<>();

        // Support Windows: use cmd /c git on Windows, regular git on Unix-like systems
        if (System.getProperty("os.name").toLowerCase().contains("win")) {
            command.add("cmd");
            command.add("/c");
            command.add("git");
        } else {
            command.add("git");
        }

        command.add("clone");
        command.add("--progress");
        // --depth 1 fetches only the latest commit, which is all the sources and archive
        // extraction need.
        command.add("--depth");
        command.add("1");
        command.add(gitUrl);
        command.add(targetDir.toAbsolutePath().toString());
        processBuilder.command(command);

        // Change to parent directory before cloning
        Path parentDir = targetDir.getParent();
        // The parent is created so the working directory exists before the process starts.
        if (parentDir != null) {
            Files.createDirectories(parentDir);
            processBuilder.directory(parentDir.toFile());
        }

        // stderr, where git writes its progress, is merged into stdout so one reader thread drains
        // everything.
        processBuilder.redirectErrorStream(true);

        // Set environment variables to prevent interactive authentication prompts
        processBuilder.environment().put("GIT_TERMINAL_PROMPT", "0");
        processBuilder.environment().put("GCM_INTERACTIVE", "Never");

        logger.debug("[Installer] Executing: {}", String.join(" ", command));
        Process process = processBuilder.start();

        // Capture output for logging
        StringBuilder output = new StringBuilder();
        // The collected output is only used for the warning below when the exit code is non-zero.
        int exitCode = waitForGitProcess(process, output, "clone");

        if (exitCode != 0) {
            logger.warn("[Installer] Git clone failed with exit code {}: {}", exitCode, output);
        }

        return exitCode;
    }

    private static int waitForGitProcess(Process process, StringBuilder output, String operation)
            throws IOException, InterruptedException {
        // Output is read on another thread while this thread waits, so a full pipe cannot stall
        // git and the timeout can still fire.
        CompletableFuture<Void> outputFuture = CompletableFuture.runAsync(() -> {
            try {
                consumeGitOutput(process.getInputStream(), output);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });

        boolean finished;
        try {
            finished = process.waitFor(GIT_COMMAND_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupted wait leaves no git process running behind.
            process.destroyForcibly();
            throw e;
        }
        // On timeout a normal destroy gets five seconds before a forced kill; the reader is then
        // joined so it finishes before IOException is thrown.
        if (!finished) {
            process.destroy();
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                process.waitFor();
            }
            waitForGitOutput(outputFuture);
            throw new IOException("Git " + operation + " timed out after " + GIT_COMMAND_TIMEOUT.toMinutes() + " minutes");
        }

        // Joining after a normal exit means the output buffer holds the complete output before the
        // exit value is returned.
        waitForGitOutput(outputFuture);
        return process.exitValue();
    }

    /**
     * A read failure wrapped as UncheckedIOException is unwrapped into the original IOException;
     * any other failure is rethrown as the CompletionException.
     */
    private static void waitForGitOutput(CompletableFuture<Void> outputFuture) throws IOException {
        try {
            outputFuture.join();
        } catch (CompletionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof UncheckedIOException uncheckedIOException) {
                throw uncheckedIOException.getCause();
            }
            throw e;
        }
    }

    /**
     * Reads one character at a time and treats '\r' and '\n' both as line ends, because git's
     * progress output redraws a line with carriage returns.
     */
    private static void consumeGitOutput(InputStream inputStream, StringBuilder output) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            StringBuilder currentLine = new StringBuilder();
            int nextChar;
            String lastLoggedLine = null;

            while ((nextChar = reader.read()) != -1) {
                char currentChar = (char) nextChar;
                // "Receiving 10%\rReceiving 10%\rReceiving 20%\n" logs "Receiving 10%" once and
                // then "Receiving 20%", since repeats of the last logged line are dropped.
                if (currentChar == '\r' || currentChar == '\n') {
                    lastLoggedLine = flushGitOutputLine(currentLine, output, lastLoggedLine);
                } else {
                    currentLine.append(currentChar);
                }
            }

            // Flushes text left after the last line end; its return value is not needed once the
            // stream has ended.
            flushGitOutputLine(currentLine, output, lastLoggedLine);
        }
    }

    /**
     * Clears the line buffer, skips blank lines and exact repeats of the previous logged line, and
     * returns the line that now counts as last logged. A blank line keeps the previous value, so
     * "\r\n" does not break the repeat check.
     */
    private static String flushGitOutputLine(StringBuilder currentLine, StringBuilder output, String lastLoggedLine) {
        String line = currentLine.toString().trim();
        currentLine.setLength(0);
        if (line.isEmpty() || line.equals(lastLoggedLine)) {
            return lastLoggedLine;
        }
        output.append(line).append("\n");
        logger.info("[git] {}", line);
        return line;
    }

    /**
     * Reads the file as a JSON object, removes "keywords" and every excludeBuilds key from
     * "scripts", then rewrites the file in pretty-printed form.
     */
    static void removeExcludeScriptsFromRoot(Path exist) throws Exception {
        ObjectNode packageJson = (ObjectNode) Utils.MAPPER.readTree(exist.toFile());
        packageJson.remove("keywords");
        ObjectNode scripts = (ObjectNode) packageJson.get("scripts");
        if (scripts != null) {
            for (String script : VbenInstaller.excludeBuilds) {
                scripts.remove(script);
            }
        }
        writeNode(exist, packageJson, Utils.MAPPER);
    }

    /**
     * Rules by section: existing scripts win and latest only adds keys that are missing and not
     * excluded; devDependencies take latest versions and keep keys found only in the existing
     * file; engines and packageManager are replaced by latest; every other key of the existing
     * file stays.
     */
    public static void mergerPackageJson(Path exist, Path latest) throws Exception {
        if (Files.notExists(latest)) {
            logger.warn("[Installer] Latest package.json not found at {}", latest);
            return;
        }

        // With no existing file, latest is copied and then stripped of excluded scripts and
        // keywords, so a fresh copy matches what the merge path would produce.
        if (Files.notExists(exist)) {
            copyIfMissing(exist, latest);
            removeExcludeScriptsFromRoot(exist);
            return;
        }

        ObjectNode existPackageJson = readObjectNode(exist, Utils.MAPPER);
        ObjectNode latestPackageJson = readObjectNode(latest, Utils.MAPPER);

        ObjectNode mergedScripts = copyObjectNode(existPackageJson.get("scripts"), Utils.MAPPER);
        ObjectNode latestScripts = copyObjectNode(latestPackageJson.get("scripts"), Utils.MAPPER);
        // E.g. existing {"dev":"a"} and latest {"dev":"b","build:antd":"c","lint":"d"} merge into
        // {"dev":"a","lint":"d"}.
        latestScripts.properties().iterator().forEachRemaining(entry -> {
            if (!VbenInstaller.excludeBuilds.contains(entry.getKey()) && !mergedScripts.has(entry.getKey())) {
                mergedScripts.set(entry.getKey(), entry.getValue().deepCopy());
            }
        });
        // A "scripts" key is written only if some input had one or the merge produced entries, so
        // a file without scripts does not gain an empty object.
        if (existPackageJson.has("scripts") || latestScripts.size() > 0 || mergedScripts.size() > 0) {
            existPackageJson.set("scripts", mergedScripts);
        }

        // Latest is the base here, so existing {"vite":"5.0","x":"1"} with latest {"vite":"5.1"}
        // gives {"vite":"5.1","x":"1"}.
        ObjectNode mergedDevDependencies = copyObjectNode(latestPackageJson.get("devDependencies"), Utils.MAPPER);
        ObjectNode existDevDependencies = copyObjectNode(existPackageJson.get("devDependencies"), Utils.MAPPER);
        copyMissingFields(mergedDevDependencies, existDevDependencies);
        if (existPackageJson.has("devDependencies") || latestPackageJson.has("devDependencies") || mergedDevDependencies.size() > 0) {
            existPackageJson.set("devDependencies", mergedDevDependencies);
        }

        // Replaced only when latest has a non-null value; otherwise the existing engines entry
        // stays.
        JsonNode latestEngines = latestPackageJson.get("engines");
        if (latestEngines != null && !latestEngines.isNull()) {
            existPackageJson.set("engines", latestEngines.deepCopy());
        }

        JsonNode latestPackageManager = latestPackageJson.get("packageManager");
        if (latestPackageManager != null && !latestPackageManager.isNull()) {
            existPackageJson.set("packageManager", latestPackageManager.deepCopy());
        }

        writeNode(exist, existPackageJson, Utils.MAPPER);
    }


    /**
     * Latest is the base and the existing file fills in absent or null keys at every object depth.
     * The packages arrays are unioned, latest order first, and the required globs are added
     * afterwards.
     */
    public static void mergerPnpmWorkspaceYaml(Path exist, Path latest) throws Exception {
        if (Files.notExists(latest)) {
            logger.warn("[Installer] Latest pnpm-workspace.yaml not found at {}", latest);
            return;
        }

        if (Files.notExists(exist)) {
            copyIfMissing(exist, latest);
            ensurePnpmWorkspaceIncludesHope(exist);
            return;
        }

        ObjectNode existWorkspaceYaml = readObjectNode(exist, Utils.YAML_MAPPER);
        ObjectNode latestWorkspaceYaml = readObjectNode(latest, Utils.YAML_MAPPER);
        // A deep copy keeps the base independent of latestWorkspaceYaml, whose fields are still
        // read below.
        ObjectNode mergedWorkspaceYaml = latestWorkspaceYaml.deepCopy();

        // copyMissingFields keeps the base array whenever both sides have packages, which is why
        // the two lists are unioned separately below.
        copyMissingFields(mergedWorkspaceYaml, existWorkspaceYaml);

        ArrayNode mergedPackages = mergeTextArray(
                copyArrayNode(latestWorkspaceYaml.get("packages"), Utils.YAML_MAPPER),
                copyArrayNode(existWorkspaceYaml.get("packages"), Utils.YAML_MAPPER)
        );
        if (latestWorkspaceYaml.has("packages") || existWorkspaceYaml.has("packages") || mergedPackages.size() > 0) {
            mergedWorkspaceYaml.set("packages", mergedPackages);
        }

        // Recursively fills overrides and catalog entries missing from latest with the existing
        // values, keeping latest's value when both define a key.
        ObjectNode mergedOverrides = copyObjectNode(mergedWorkspaceYaml.get("overrides"), Utils.YAML_MAPPER);
        copyMissingFields(mergedOverrides, copyObjectNode(existWorkspaceYaml.get("overrides"), Utils.YAML_MAPPER));
        if (latestWorkspaceYaml.has("overrides") || existWorkspaceYaml.has("overrides") || mergedOverrides.size() > 0) {
            mergedWorkspaceYaml.set("overrides", mergedOverrides);
        }

        ObjectNode mergedCatalog = copyObjectNode(mergedWorkspaceYaml.get("catalog"), Utils.YAML_MAPPER);
        copyMissingFields(mergedCatalog, copyObjectNode(existWorkspaceYaml.get("catalog"), Utils.YAML_MAPPER));
        if (latestWorkspaceYaml.has("catalog") || existWorkspaceYaml.has("catalog") || mergedCatalog.size() > 0) {
            mergedWorkspaceYaml.set("catalog", mergedCatalog);
        }

        writeNode(exist, mergedWorkspaceYaml, Utils.YAML_MAPPER);
        // Runs after the write because it reads the file back from disk and adds the required
        // globs only when they are missing.
        ensurePnpmWorkspaceIncludesHope(exist);
    }

    /**
     * A missing latest file leaves the existing lock untouched, and a missing existing file
     * becomes a plain copy of latest.
     */
    public static void mergerPnpmLockYaml(Path exist, Path latest) throws Exception {
        if (Files.notExists(latest)) {
            logger.warn("[Installer] Latest pnpm-lock.yaml not found at {}", latest);
            return;
        }

        if (Files.notExists(exist)) {
            copyIfMissing(exist, latest);
            return;
        }

        // Latest is the base and the existing file only fills in keys latest lacks.
        ObjectNode mergedLockYaml = readObjectNode(latest, Utils.YAML_MAPPER);
        copyMissingFields(mergedLockYaml, readObjectNode(exist, Utils.YAML_MAPPER));
        writeNode(exist, mergedLockYaml, Utils.YAML_MAPPER);
    }

    /**
     * Despite the name, it always copies and overwrites; callers only reach it after checking that
     * target does not exist.
     */
    private static void copyIfMissing(Path target, Path source) throws IOException {
        Path parent = target.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Null, missing or blank scalar content such as an empty file reads as an empty object; any
     * other non-object root fails with IOException naming the path.
     */
    private static ObjectNode readObjectNode(Path path, ObjectMapper mapper) throws IOException {
        JsonNode node = mapper.readTree(path.toFile());
        if (node == null || node.isNull() || node.isMissingNode() || (node.isValueNode() && node.asString().isBlank())) {
            return mapper.createObjectNode();
        }
        if (!node.isObject()) {
            throw new IOException("Expected object content in " + path);
        }
        // Returns a deep copy, so edits to the result never reach the tree the mapper returned.
        return (node.deepCopy()).asObject();
    }

    /**
     * Non-object or absent input gives a new empty object, so callers can merge into it without
     * null checks.
     */
    private static ObjectNode copyObjectNode(JsonNode node, ObjectMapper mapper) {
        if (node == null || !node.isObject()) {
            return mapper.createObjectNode();
        }
        return (node.deepCopy()).asObject();
    }

    /**
     * Non-array or absent input gives a new empty array, which is how
     * ensurePnpmWorkspaceIncludesHope replaces a malformed packages value.
     */
    private static ArrayNode copyArrayNode(JsonNode node, ObjectMapper mapper) {
        if (node == null || !node.isArray()) {
            return mapper.createArrayNode();
        }
        return (node.deepCopy()).asArray();
    }

    /**
     * Appends each scalar of secondary that primary lacks, comparing and adding by string form;
     * nested objects and arrays are skipped. It mutates and returns primary.
     */
    private static ArrayNode mergeTextArray(ArrayNode primary, ArrayNode secondary) {
        for (JsonNode entry : secondary) {
            if (entry == null || !entry.isValueNode()) {
                continue;
            }
            if (!containsTextValue(primary, entry.asString())) {
                primary.add(entry.asString());
            }
        }
        return primary;
    }

    /**
     * Matches only scalar items by their string form, so a numeric 1 matches "1" while object or
     * array items never match.
     */
    private static boolean containsTextValue(ArrayNode node, String expectedValue) {
        for (JsonNode item : node) {
            if (item != null && item.isValueNode() && expectedValue.equals(item.asString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A key is copied when the target lacks it or holds null; when both values are objects it
     * recurses. Otherwise, including arrays and scalars, the target's value is kept: target
     * {"a":{"x":1}} with source {"a":{"x":2,"y":3},"b":4} becomes {"a":{"x":1,"y":3},"b":4}.
     */
    private static void copyMissingFields(ObjectNode target, ObjectNode source) {
        source.properties().iterator().forEachRemaining(entry -> {
            JsonNode targetValue = target.get(entry.getKey());
            JsonNode sourceValue = entry.getValue();
            if (targetValue == null || targetValue.isNull()) {
                target.set(entry.getKey(), sourceValue.deepCopy());
                return;
            }
            if (targetValue.isObject() && sourceValue.isObject()) {
                copyMissingFields((ObjectNode) targetValue, (ObjectNode) sourceValue);
            }
        });
    }

    private static void writeNode(Path path, JsonNode node, ObjectMapper mapper) throws IOException {
        Path parent = path.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        // Writes the pretty-printed tree with the given mapper, so YAML files stay YAML and
        // package.json stays JSON, replacing the whole file.
        Files.write(path, mapper.writerWithDefaultPrettyPrinter().writeValueAsBytes(node));
    }
}
