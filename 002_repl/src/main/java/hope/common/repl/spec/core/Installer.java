/*
 * Fetches a skills repository with a shallow git clone into a fresh temp directory, then copies
 * chosen subfolders and docs from that clone into the user's project. install() must run first: it
 * creates tempBmadDir and fills it, retrying and alternating between the two sources. build()
 * reads the same tempBmadDir, copies rules, custom, spring-extension, skills and protobuf under
 * the project's _bmad tree, and writes the docs files and the AGENTS.md context block. At its end,
 * build() deletes the temp directory. Helpers for copying classpath resources from a folder or a
 * jar follow the same relative-path copy scheme as copyDirectory.
 */
package hope.common.repl.spec.core;

import hope.common.repl.spec.vo.InstallConfiguration;
import hope.common.repl.task.VersionChecker;
import hope.common.repl.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the clone location between install() and build(), so one instance serves one
 * install-then-build cycle.
 */
public class Installer {

    private static final Logger logger = LoggerFactory.getLogger(Installer.class);

    // Git repositories for skills (try multiple sources)
    private static final String[] SKILLS_GIT_SOURCES = {
        "https://code-mirror.example/vendor/skills.git",
        "https://code-host.example/vendor/skills.git",
    };
    /**
     * Total attempts across all sources. With two sources, each is tried three times, in turns.
     */
    private static final int MAX_GIT_RETRY = 6;
    /**
     * Pause between attempts. There are at most five pauses, so up to ten seconds of waiting in
     * total, on top of the clone time.
     */
    private static final long RETRY_DELAY_MS = 2000;

    // Markers for the context block injected into AGENTS.md
    private static final String MARKER_START = "<!-- apihug:context -->";
    private static final String MARKER_END = "<!-- /apihug:context -->";
    /**
     * DOTALL lets the reluctant group span line breaks, so a block written over many lines still
     * matches. Only whether a match exists is used, never the group.
     */
    private static final Pattern BLOCK_PATTERN = Pattern.compile(
        Pattern.quote(MARKER_START) + "(.*?)" + Pattern.quote(MARKER_END),
        Pattern.DOTALL
    );
    /**
     * Supplies the project directory that build() writes into.
     */
    protected final InstallConfiguration  installConfiguration;

    public InstallConfiguration getInstallConfiguration() {
        return installConfiguration;
    }

    public Installer(InstallConfiguration installConfiguration){
        this.installConfiguration=installConfiguration;
    }
    /**
     * Null until install() runs. build() resolves paths against it, so build() called first fails
     * with a NullPointerException.
     */
    Path tempBmadDir;
    /**
     * Returns this so build() can be chained. When every clone attempt fails it throws an
     * unchecked IllegalStateException, even though only IOException is declared.
     */
    public Installer install() throws IOException {

        tempBmadDir = Files.createTempDirectory("tempBmad-");
        // deleteOnExit removes the directory only if it is empty at JVM exit, so it is a last
        // resort; build() does the real deletion.
        tempBmadDir.toFile().deleteOnExit();

        // Always clean up the temp directory before any copy operation
        if (Files.exists(tempBmadDir)) {
            logger.info("Cleaning up existing temp directory: {}", tempBmadDir);
            try (Stream<Path> walk = Files.walk(tempBmadDir)) {
                // Reverse order visits children before their parents, so directories are empty
                // when deleted. The walk includes the root, so createDirectories below
                // recreates it.
                walk.sorted(Collections.reverseOrder())
                    .forEach(path -> {
                        try {
                            Files.delete(path);
                        } catch (IOException ex) {
                            logger.warn("Failed to delete file: {}", path, ex);
                        }
                    });
            } catch (IOException e) {
                logger.error("Failed to walk temp directory: {}", tempBmadDir, e);
                throw e;
            }
        }

        // The reverse walk above also deleted the root, so it has to exist again before git runs
        // inside it.
        Files.createDirectories(tempBmadDir);
        logger.info("Created temp directory: {}", tempBmadDir);

        // Step 1: Try to download skills from git
        boolean gitDownloadSuccess = downloadSkillsFromGit();

        // Step 2: Abort the installation when the download failed
        if(!gitDownloadSuccess) {
            logger.warn("Failed to download skills from git, falling back to embedded resources");
            throw new IllegalStateException("Failed to download skills from git, falling back to embedded resources");
        }

        return this;
    }

    // ========== Git Operations ==========

    private boolean downloadSkillsFromGit() {
        // Moves forward once per failed attempt, so attempts 1, 3 and 5 use the first source and
        // attempts 2, 4 and 6 use the second.
        int sourceIndex = 0;
        for (int attempt = 1; attempt <= MAX_GIT_RETRY; attempt++) {
                String gitUrl = SKILLS_GIT_SOURCES[sourceIndex % SKILLS_GIT_SOURCES.length];
            logger.info("Attempt {}/{}: Cloning skills from {}", attempt, MAX_GIT_RETRY, gitUrl);

            try {
                // An exception here, for example when the git executable cannot be started, counts
                // as a failed attempt, like a non-zero exit code.
                int exitCode = executeGitClone(tempBmadDir, gitUrl);

                if (exitCode == 0) {
                    logger.info("Successfully cloned skills from {}", gitUrl);
                    return true;
                }
            } catch (Exception e) {
                logger.warn("Git clone failed from {}: {}", gitUrl, e.getMessage());
            }

            // Try next source and wait before retry
            sourceIndex++;
            // No sleep after the last attempt, since nothing follows it.
            if (attempt < MAX_GIT_RETRY) {
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops retrying. The method then returns
                    // false, which makes install() throw.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        logger.error("Failed to clone skills after {} attempts", MAX_GIT_RETRY);
        return false;
    }

    /**
     * Returns git's exit code. A non-zero code means the target directory has already been emptied
     * for the next attempt.
     */
    private int executeGitClone(Path targetDir, String gitUrl) throws IOException, InterruptedException {
        ProcessBuilder processBuilder = new ProcessBuilder();

        List<String> command = new ArrayList<>();
        // On Windows git is started through cmd /c. Elsewhere the executable is run directly.
        if (System.getProperty("os.name").toLowerCase().contains("win")) {
            command.add("cmd");
            command.add("/c");
            command.add("git");
        } else {
            command.add("git");
        }

        command.add("clone");
        command.add("--depth");
        command.add("1");
        command.add(gitUrl);
        // Clones into the working directory, which is targetDir. git refuses a non-empty existing
        // directory, so a failed attempt must leave it empty.
        command.add(".");

        processBuilder.command(command);
        processBuilder.directory(targetDir.toFile());
        // Merging stderr into stdout lets the single reader below drain everything, so the child
        // cannot block on a full error pipe.
        processBuilder.redirectErrorStream(true);

        logger.warn("[Installer] Executing: {}", String.join(" ", command));

        Process process = processBuilder.start();

        // Consume output
        StringBuilder output = new StringBuilder();
        // Output is read to end-of-stream before waitFor, so git never stalls writing to a full
        // pipe. The reader uses the platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
                logger.info("[git] {}", line);
            }
        }

        int exitCode = process.waitFor();
        if (exitCode != 0) {
            logger.warn("[Installer] Git clone failed with exit code {}: {}", exitCode, output);
            // Clean up failed attempt
            cleanDirectory(targetDir);
        }
        return exitCode;
    }

    /**
     * Deletes the directory's contents deepest-first and keeps the directory itself. Any failure
     * is logged at debug level and ignored, so the method never throws.
     */
    private void cleanDirectory(Path dir) {
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.sorted(Collections.reverseOrder())
                .filter(p -> !p.equals(dir))
                .forEach(p -> {
                    try {
                        Files.delete(p);
                    } catch (IOException ex) {
                        logger.debug("Failed to delete during cleanup: {}", p);
                    }
                });
        } catch (IOException e) {
            logger.debug("Failed to clean directory: {}", dir);
        }
    }

    /**
     * Requires a successful install(). A missing source folder is logged and skipped, but an
     * IOException from copyDirectory or createDirectories propagates. In that case the temp
     * directory is not deleted.
     */
    public void build() throws IOException {
        // Step 3: Copy temp directory contents to target project folder
        // Create the _bmad/apihug directory structure in the user's project
        Path bmadApihug = installConfiguration.getProjectDir().resolve("_bmad/apihug");
        Files.createDirectories(bmadApihug);
        logger.info("BMAD Apihug directory: {}", bmadApihug);

        Path sourceRules = tempBmadDir.resolve("rules");
        Path targetRules = bmadApihug.resolve("rules");

        if (Files.exists(sourceRules)) {
            logger.info("Copying rules: {} -> {}", sourceRules, targetRules);
            copyDirectory(sourceRules, targetRules);
        } else {
            logger.warn("Rules directory not found: {}", sourceRules);
        }

        Path bmadCustomDir = installConfiguration.getProjectDir().resolve("_bmad/custom");
        Files.createDirectories(bmadCustomDir);
        // The custom folder is merged straight into _bmad/custom, not under _bmad/apihug. Files
        // with the same name are overwritten and other existing files are kept. Its absence is not
        // logged.
        Path sourceBmadCustomDir = tempBmadDir.resolve("custom");

        if (Files.exists(sourceBmadCustomDir)) {
            logger.info("Copying custom: {} -> {}", sourceBmadCustomDir, bmadCustomDir);
            copyDirectory(sourceBmadCustomDir, bmadCustomDir);
        }

        Path sourceApihugSpringExtension = tempBmadDir.resolve("apihug-spring-extension");
        // Fall back to "spring-extension" when "apihug-spring-extension" is absent
        sourceApihugSpringExtension = Files.exists(sourceApihugSpringExtension) ? sourceApihugSpringExtension : tempBmadDir.resolve("spring-extension");
        Path targetApihugSpringExtension = bmadApihug.resolve("spring-extension");

        if (Files.exists(sourceApihugSpringExtension)) {
            logger.info("Copying apihug spring extension: {} -> {}", sourceApihugSpringExtension, targetApihugSpringExtension);
            copyDirectory(sourceApihugSpringExtension, targetApihugSpringExtension);
        } else {
            logger.warn("Apihug spring extension directory not found: {}", sourceApihugSpringExtension);
        }

        // Copy workflows if they exist
        Path sourceWorkflows = tempBmadDir.resolve("skills");
        // Prefers skills and falls back to workflows. Either way the target is named skills.
        sourceWorkflows = !Files.exists(sourceWorkflows) ?tempBmadDir.resolve("workflows"):sourceWorkflows;
        Path targetWorkflows = bmadApihug.resolve("skills");

        if (Files.exists(sourceWorkflows)) {
            logger.info("Copying workflows: {} -> {}", sourceWorkflows, targetWorkflows);
            copyDirectory(sourceWorkflows, targetWorkflows);
        } else {
            logger.warn("Workflows directory not found: {}", sourceWorkflows);
        }

        // Copy protobuf proto files if they exist
        Path sourceProtobuf = tempBmadDir.resolve("protobuf");
        Path targetProtobuf = bmadApihug.resolve("protobuf");

        if (Files.exists(sourceProtobuf)) {
            logger.info("Copying protobuf: {} -> {}", sourceProtobuf, targetProtobuf);
            copyDirectory(sourceProtobuf, targetProtobuf);
        } else {
            logger.warn("Protobuf directory not found: {}", sourceProtobuf);
        }
        // Catching Throwable means any failure while writing docs is only logged. build() still
        // goes on to delete the temp directory.
        try{
            // Copy documentation (docs) for current project. An existing AGENTS.md
            // only gets the context block appended when it has no marker block yet.
            Path docsDir = installConfiguration.getProjectDir().resolve("docs");
            Files.createDirectories(docsDir);
            Path planningDir = docsDir.resolve("planning-artifacts");
            Files.createDirectories(planningDir);

            // Prepare context content with current REPL version and timestamp
            String now = Utils.now();
            String currentVersion = VersionChecker.replVersion();


            Path agentsContext = tempBmadDir.resolve("docs/AGENTS.md");
            if(Files.exists(agentsContext)){
                Path existAgentContext = installConfiguration.getProjectDir().resolve("AGENTS.md");
                if (Files.exists(existAgentContext)) {
                    String existing = Files.readString(existAgentContext, StandardCharsets.UTF_8);
                    Matcher m = BLOCK_PATTERN.matcher(existing);
                    // If a marker block already exists, AGENTS.md is left untouched, so running
                    // build() again neither duplicates nor refreshes the block.
                    if (!m.find()) {
                        // No block present: append prepared block to the end of file
                        String projectContextContent = Files.readString(agentsContext, StandardCharsets.UTF_8).replace("#APIHUG_VERSION#", currentVersion)
                            .replace("#TIMESTAMP#", now);
                        // Guarantees exactly one blank line before the block. Both "abc" and
                        // "abc\n" become "abc\n\n" + block + "\n".
                        String separator = existing.endsWith("\n") ? "" : "\n";
                        Files.writeString(existAgentContext, existing + separator + "\n" + projectContextContent + "\n",
                            StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                    }
                } else {
                    String projectContextContent = Files.readString(agentsContext, StandardCharsets.UTF_8).replace("#APIHUG_VERSION#", currentVersion)
                        .replace("#TIMESTAMP#", now);
                    // A new AGENTS.md gets the filled-in template alone, with no added trailing
                    // newline.
                    Files.writeString(existAgentContext, projectContextContent, StandardCharsets.UTF_8);
                }
            }
            // If docs/architecture.md is absent, this throws NoSuchFileException, which is caught
            // below, and the BMAD.md copy on the next line is skipped too.
            Files.copy(tempBmadDir.resolve("docs/architecture.md"), planningDir.resolve("architecture-apihug.md"), StandardCopyOption.REPLACE_EXISTING);
            Files.copy(tempBmadDir.resolve("docs/BMAD.md"), docsDir.resolve("BMAD.md"), StandardCopyOption.REPLACE_EXISTING);
        }catch (Throwable throwable){
            logger.error(throwable.getMessage(),throwable);
        }
        // The clone is no longer needed once copied.
        Utils.deleteDir(tempBmadDir);
    }


    /**
     * Files.walk yields source itself first, which relativizes to an empty path and so maps to
     * target. Existing target files with the same name are overwritten, and extra target files
     * stay. An IOException is wrapped in RuntimeException because the lambda cannot throw checked
     * exceptions, so it leaves build() unchecked.
     */
    private void copyDirectory(Path source, Path target) throws IOException {
        Files.createDirectories(target);

        try (Stream<Path> stream = Files.walk(source)) {
            stream.forEach(s -> {
                try {
                    Path relative = source.relativize(s);
                    // Resolving by string instead of by Path lets source and target belong to
                    // different file system providers, where Path.resolve(Path) would throw
                    // ProviderMismatchException.
                    Path t = target.resolve(relative.toString());

                    if (Files.isDirectory(s)) {
                        Files.createDirectories(t);
                    } else {
                        Files.createDirectories(t.getParent());
                        Files.copy(s, t, StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    // ========== Resource Extraction ==========

    private void extractResource(String resourcePath, Path targetDir) throws IOException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL resourceUrl = cl.getResource(resourcePath);

        if (resourceUrl == null) {
            return;
        }

        String protocol = resourceUrl.getProtocol();
        if ("file".equalsIgnoreCase(protocol)) {
            copyFromFileSystem(resourceUrl, targetDir);
        } else if ("jar".equalsIgnoreCase(protocol)) {
            extractFromJar(resourceUrl, resourcePath, targetDir);
        }
    }

    private void copyFromFileSystem(URL resourceUrl, Path targetDir) throws IOException {
        // The URL path is treated as a local directory and copied with the same relative-path
        // mapping as copyDirectory.
        Path sourcePath = Path.of(resourceUrl.getPath());
        if (!Files.exists(sourcePath)) {
            return;
        }

        Files.createDirectories(targetDir);
        try (Stream<Path> stream = Files.walk(sourcePath)) {
            stream.forEach(source -> {
                try {
                    Path relative = sourcePath.relativize(source);
                    Path target = targetDir.resolve(relative.toString());

                    if (Files.isDirectory(source)) {
                        Files.createDirectories(target);
                    } else {
                        Files.createDirectories(target.getParent());
                        Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (IOException e) {
                    // Wrapped for the same lambda reason as in copyDirectory. The failure escapes
                    // as an unchecked exception.
                    throw new RuntimeException(e);
                }
            });
        }
    }

    /**
     * Scans every jar entry and keeps those under resourcePath plus a slash, stripped of that
     * prefix. For resourcePath "skills", the entry "skills/a/b.md" becomes targetDir/a/b.md.
     */
    private void extractFromJar(URL resourceUrl, String resourcePath, Path targetDir) throws IOException {
        JarURLConnection jarConn = (JarURLConnection) resourceUrl.openConnection();
        JarFile jarFile = jarConn.getJarFile();
        String prefix = resourcePath + "/";

        Files.createDirectories(targetDir);

        for (JarEntry entry : Collections.list(jarFile.entries())) {
            String name = entry.getName();
            if (name.startsWith(prefix)) {
                String relativePath = name.substring(prefix.length());
                // The directory entry for resourcePath itself leaves an empty relative path. It is
                // skipped because targetDir was already created.
                if (relativePath.isEmpty()) {
                    continue;
                }

                Path targetPath = targetDir.resolve(relativePath);
                if (entry.isDirectory()) {
                    Files.createDirectories(targetPath);
                } else {
                    // Parents are created first because jar entries need not be listed in order,
                    // so a file can come before its directory entry.
                    Files.createDirectories(targetPath.getParent());
                    try (InputStream in = jarFile.getInputStream(entry)) {
                        Files.copy(in, targetPath, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

}
