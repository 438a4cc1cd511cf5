package hope.common.repl.commands;

import hope.common.meta.compile.WireContext;
import hope.common.meta.project.ProjectAuthority;
import hope.common.proto.constant.Meta;
import hope.common.repl.context.ModuleInfo;
import hope.common.repl.context.ModuleType;
import hope.common.repl.context.ProjectContextLoader;
import hope.common.repl.market.TemplateInstaller;
import hope.common.repl.market.TemplateInstaller.InstallResult;
import hope.common.repl.market.TemplateInstaller.TODO;
import hope.common.repl.model.ApiHugCollector;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.task.TaskExecutionService;
import hope.common.repl.util.AuthorityMerger;
import hope.common.repl.util.ModulePicker;
import hope.common.repl.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;
import org.springframework.shell.standard.ShellOption;
import org.springframework.shell.table.ArrayTableModel;
import org.springframework.shell.table.BorderStyle;
import org.springframework.shell.table.Table;
import org.springframework.shell.table.TableBuilder;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

/**
 * <b>MarketInstallCommands</b> provides the shell command for installing template artifacts
 * into the current wire module.
 * <p>
 * Templates come from a local zip, a git URL, or the official archetype repositories,
 * which are tried in round-robin order. The user picks the target module and template,
 * and {@link TemplateInstaller} installs the artifact.
 * </p>
 */
@ShellComponent("Install plugin from market")
public class MarketInstallCommands {
  /**
   * Tried in this order and then alternately by the official install path.
   */
  public static final String[] OFFICIAL_ARCHETYPES_GITS = {
    "https://git-mirror.example/archetypes/rad.git",
    "https://code-host.example/archetypes/archetype.git"
  };

  // ==================== Constants ====================
  private static final ObjectMapper MAPPER = Utils.MAPPER;

  /**
   * Pattern for matching hope plugin alias in gradle files
   */
  private static final Pattern HOPE_PLUGIN_PATTERN =
      Pattern.compile("alias\\s*\\(\\s*libs\\.plugins\\.hope[^)]*\\)");
  /**
   * Pattern for matching genTemplate = true in gradle files
   */
  private static final Pattern GEN_TEMPLATE_PATTERN =
      Pattern.compile("genTemplate\\s*=\\s*true", Pattern.CASE_INSENSITIVE);
  /**
   * Pattern for matching description in gradle files
   */
  private static final Pattern DESCRIPTION_PATTERN =
      Pattern.compile("description\\s*\\(\\s*['\"]([^'\"]+)['\"]\\s*\\)");
  private static final Logger logger = LoggerFactory.getLogger(MarketInstallCommands.class);
  // ==================== Configuration ====================
  private static final int MAX_GIT_RETRY = 5;
  /**
   * Pause applied only between retries of a user-supplied URL.
   */
  private static final long RETRY_DELAY_MS = 2000;

  // ==================== Injected Dependencies ====================
  /**
   * Holds the last loaded project context
   */
  private final ModuleManager moduleManager;
  private final Terminal terminal;
  private final ApplicationContext applicationContext;
  private final TaskExecutionService taskExecutionService;
  /**
   * Context loader for loading the project modules
   */
  private final ProjectContextLoader projectContextLoader;
  // ==================== State ====================
  private final List<BuildSummaryItem> buildSummaryItems = new ArrayList<>();
  private LineReader lineReader;

  public MarketInstallCommands(
      ModuleManager moduleManager,
      Terminal terminal,
      ApplicationContext applicationContext,
      TaskExecutionService taskExecutionService,
      ProjectContextLoader projectContextLoader) {
    this.moduleManager = moduleManager;
    this.terminal = terminal;
    this.applicationContext = applicationContext;
    this.taskExecutionService = taskExecutionService;
    this.projectContextLoader = projectContextLoader;
  }

  /**
   * The reader is looked up from the application context on first use and then cached for later
   * prompts.
   */
  private LineReader getLineReader() {
    if (lineReader == null) {
      lineReader = applicationContext.getBean(LineReader.class);
    }
    return lineReader;
  }

  /**
   * Install a template artifact into the current wire module.
   *
   * @param url       Git URL to download the template from
   * @param localZip  local path to a {@code .template.zip} file
   */
  @ShellMethod(
      key = "install",
      value = "Install a template artifact into the current wire module")
  public String installArtifact(
      @ShellOption(
          value = {"--url", "-u"},
          defaultValue = "",
          help = "Git URL to download the template from")
      String url,
      @ShellOption(
          value = {"--local", "-l"},
          defaultValue = "",
          help = "Local path to a .template.zip file")
      String localZip) {

    // Results from a previous run must not count for this one
    buildSummaryItems.clear();

    // Load project context
    projectContextLoader.reload();

    if (moduleManager.getLastContext() == null) {
      return "Aborted: no gradle module found";
    }
    var apihugModules =
        moduleManager.getLastContext().getModules().stream()
            .filter(moduleInfo -> ModuleType.API_HUG == moduleInfo.getType())
            .collect(Collectors.toList());

    if (apihugModules.isEmpty()) {
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("  ✗ ", ShellStyle.ICON_ERROR)
                  .append(
                      "No ApiHug wire modules found. Please create one first.", ShellStyle.TEXT_PLAIN)
                  .toAnsi());
      terminal.writer().flush();
      return "Aborted: No wire modules available.";
    }
    // Step 1: Select module
    ModuleInfo currentModule = null;

    // With exactly one wire module it is used without asking.
    if (apihugModules.size() == 1) {
      currentModule = apihugModules.get(0);
    } else {
      currentModule =
          ModulePicker.pickModule(
              terminal,
              apihugModules,
              () -> getLineReader());
    }

    if (currentModule == null) {
      return "Aborted: No module selected.";
    }
    boolean success = false;

    // Local zip installation
    if (localZip != null && !localZip.isBlank()) {
      Path zipFile = Path.of(localZip);
      if (Files.exists(zipFile)) {
        String templateName = extractTemplateName(zipFile.getFileName().toString());
        InstallResult installResult = doInstall(zipFile, currentModule, templateName);
        if (installResult != null) {
          // Local installs have no module directory. All name fields take the name taken from the
          // file, and "local" stands in both as the relative path and as the git value recorded in
          // the docs.
          TemplateGradleModule module = new TemplateGradleModule(null, "local", templateName, templateName, templateName);
          generatedSummary(installResult, module, currentModule, "local");
        }
        // Success is judged from the summary list, which doInstall appends to only on a non-null
        // result.
        success = !buildSummaryItems.isEmpty();

      } else {
        terminal
            .writer()
            .println(
                new AttributedStringBuilder()
                    .append("  ✗ ", ShellStyle.ICON_ERROR)
                    .append("Local zip file not found: " + localZip, ShellStyle.TEXT_PLAIN)
                    .toAnsi());
        terminal.writer().flush();
      }
    }

    // A URL is tried only when no local install produced a result, so a working --local skips
    // --url.
    if (!success && url != null && !url.isBlank()) {
      tryGitMarketArchetype(url, currentModule);
      success = !buildSummaryItems.isEmpty();
    }

    if (!success) {
      terminal.writer().println();
      AttributedStringBuilder prompt = new AttributedStringBuilder();
      prompt.append("  ◆ ", ShellStyle.ICON_INFO);
      prompt.append("Install from ApiHug official archetype?", ShellStyle.TEXT_PLAIN);
      terminal.writer().println(prompt.toAnsi());
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("    [Y]", ShellStyle.KEY_POSITIVE)
                  .append(" Yes   ", ShellStyle.TEXT_PLAIN)
                  .append("[N]", ShellStyle.ICON_ERROR)
                  .append(" No", ShellStyle.TEXT_PLAIN)
                  .toAnsi());
      terminal.writer().flush();

      String answer = getLineReader().readLine(new AttributedStringBuilder()
          .append("  ➤ ", ShellStyle.ICON_PROMPT)
          .append("Choice [Y/N, default: N]: ", ShellStyle.TEXT_INDEX)
          .toAnsi()).trim();

      // Only y or yes, in any case, accepts. An empty answer means No, as the prompt states.
      if (answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes")) {
        officialRoundRobinGitInstallArchetype(currentModule);
        success = !buildSummaryItems.isEmpty();
      }
    }
    // ==================== Final Summary ====================
    if (!buildSummaryItems.isEmpty()) {
      printInstallSummary(currentModule);
      return "DONE";
    }

    return "!!FAIL!!";
  }

  // ==================== Archetype Installation Methods ====================

  /**
   * Extract template name from zip file name.
   * Removes .template.zip or .zip suffix.
   */
  private String extractTemplateName(String fileName) {
    String name = fileName;
    // The longer suffix is checked first; otherwise foo.template.zip would become foo.template.
    // Example: foo.template.zip and foo.zip both give foo, and other names are returned unchanged.
    if (name.endsWith(".template.zip")) {
      name = name.substring(0, name.length() - ".template.zip".length());
    } else if (name.endsWith(".zip")) {
      name = name.substring(0, name.length() - ".zip".length());
    }
    return name;
  }

  /**
   * Install a template artifact from a local zip file.
   *
   * @param templateZipPath path to the .template.zip
   * @param currentModule   the target ApiHug wire module
   * @param possibleName    the possible name of the template
   * @return installation result, or null if the installation failed
   */
  private InstallResult doInstall(
      Path templateZipPath,
      final ModuleInfo currentModule,
      final String possibleName) {
    logger.info("[Install] Installing template '{}' into module '{}'", possibleName, currentModule.getName());
    // Each call opens a fresh ZipFile on the path. An IOException is rethrown unchecked because
    // Supplier cannot declare it.
    Supplier<ZipFile> zipFileSupplier = () -> {
      try {
        return new ZipFile(templateZipPath.toFile());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    };
    // Create TemplateInstaller
    TemplateInstaller installer = new TemplateInstaller(currentModule, terminal, applicationContext, zipFileSupplier);
    InstallResult result = installer.process();
    if (result == null) {
      logger.warn(
          buildErrorTable("Installation failed. Check logs for details.")
              .render(120));
      return null;
    }
    // Only successful installs are recorded. The caller's success check and the final summary both
    // read this list.
    buildSummaryItems.add(new BuildSummaryItem(result, possibleName));
    return result;
  }

  /**
   * Build error table for display
   */
  private Table buildErrorTable(String errorMessage) {
    return new TableBuilder(
        new ArrayTableModel(new String[][] {{errorMessage}}))
        .addOutlineBorder(BorderStyle.fancy_light)
        .build();
  }

  /**
   * Process template archetype repository from local directory.
   *
   * @param tempDir       the local directory containing the cloned archetype
   * @param currentModule the target ApiHug wire module
   * @param gitUrl        the git URL the archetype was cloned from
   */
  private void doDirArcheTypeProcess(
      final Path tempDir, final ModuleInfo currentModule, final String gitUrl) throws IOException {
    // Use the clone root if it has settings.gradle or build.gradle. Otherwise use the first direct
    // subdirectory with settings.gradle, falling back to the clone root. Files.list has no defined
    // order, so with several candidates which one wins is not fixed.
    Path cloneProjectPath = findProjectRoot(tempDir);

    // Scan for template modules (supports both template/* directory and root project)
    List<TemplateGradleModule> modules = scanForTemplateModules(cloneProjectPath);

    if (modules.isEmpty()) {
      logger.debug("[Installer] No template modules found in: {}", cloneProjectPath);
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("  ✗ ", ShellStyle.ICON_ERROR)
                  .append("No template modules found in the repository.", ShellStyle.TEXT_PLAIN)
                  .toAnsi());
      terminal.writer().flush();
      return;
    }

    // Step 3: Pick a template module (auto-select if only one)
    TemplateGradleModule pickedModule = pickTemplateModule(modules);
    if (pickedModule == null) {
      return;
    }

    // Step 4: Build and install the template
    tryAndInstallGitTemplateModule(cloneProjectPath, pickedModule, currentModule, gitUrl);
  }

  private void officialRoundRobinGitInstallArchetype(final ModuleInfo currentModule) {
    Path tempDir = null;
    try {
      tempDir = Files.createTempDirectory("git-template-installer-");
      boolean success = false;
      int sourceIndex = 0;
      String gitUrl = null;

      for (int attempt = 1; attempt <= MAX_GIT_RETRY; attempt++) {
        // The directory is emptied before every attempt, including the first, so each clone starts
        // from an empty target.
        Utils.cleanDirectory(tempDir);

        // Sources alternate by index modulo the array length. With two URLs and five attempts the
        // order is URL 0, 1, 0, 1, 0. Unlike the single-URL path, there is no delay between
        // attempts.
        gitUrl = OFFICIAL_ARCHETYPES_GITS[sourceIndex % OFFICIAL_ARCHETYPES_GITS.length];
        logger.info("Attempt {}/{}: Cloning archetype from {}", attempt, MAX_GIT_RETRY, gitUrl);

        try {
          int exitCode = executeGitClone(tempDir, gitUrl);
          if (exitCode == 0) {
            success = true;
            logger.info("Successfully cloned archetype from {}", gitUrl);
            break;
          }
        } catch (Exception e) {
          logger.warn("Git clone failed from {}: {}", gitUrl, e.getMessage());
        }

        sourceIndex++;
      }

      if (success) {
        // Processing runs inside the try so the finally block deletes the clone only after the
        // build and install have read the template zip from it.
        doDirArcheTypeProcess(tempDir, currentModule, gitUrl);
        return;
      }

      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("  ✗ ", ShellStyle.ICON_ERROR)
                  .append(
                      "Failed to copy archetype with in max retry 5", ShellStyle.TEXT_PLAIN)
                  .toAnsi());
      return;

    } catch (Throwable e) {
      logger.warn("[Installer] Failed to process official archetype", e);
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("  ✗ ", ShellStyle.ICON_ERROR)
                  .append("Failed to process template: " + e.getMessage(), ShellStyle.TEXT_PLAIN)
                  .toAnsi());
      terminal.writer().flush();
    } finally {
      if (tempDir != null) {
        Utils.deleteDir(tempDir);
      }
    }
  }

  /**
   * Try git market archetype to check if it has any template module.
   *
   * @param gitUrl    Git repository URL or archetype identifier
   * @param currentModule the target ApiHug wire module
   */
  public void tryGitMarketArchetype(final String gitUrl, final ModuleInfo currentModule) {
    Path tempDir = null;
    try {
      // Step 1: Create temp directory
      tempDir = Files.createTempDirectory("git-template-installer-");
      logger.info("[Installer] Created temp directory: {}", tempDir);

      // Step 2: Clone the repository with retry logic
      int exitCode = executeGitCloneWithRetry(tempDir, gitUrl);
      if (exitCode != 0) {
        logger.warn("[Installer] Git clone failed after {} retries", MAX_GIT_RETRY);
        terminal
            .writer()
            .println(
                new AttributedStringBuilder()
                    .append("  ✗ ", ShellStyle.ICON_ERROR)
                    .append("Git clone failed after " + MAX_GIT_RETRY + " attempts for: " + gitUrl, ShellStyle.TEXT_PLAIN)
                    .toAnsi());
        terminal.writer().flush();
        return;
      }

      // This must run before the finally block removes tempDir, because the built .template.zip
      // that gets installed lives inside the clone.
      doDirArcheTypeProcess(tempDir, currentModule, gitUrl);

    } catch (Throwable e) {
      logger.warn("[Installer] Failed to process archetype: {}", gitUrl, e);
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("  ✗ ", ShellStyle.ICON_ERROR)
                  .append("Failed to process archetype: " + e.getMessage(), ShellStyle.TEXT_PLAIN)
                  .toAnsi());
      terminal.writer().flush();
    } finally {
      if (tempDir != null) {
        Utils.deleteDir(tempDir);
      }
    }
  }

  /**
   * Execute git clone command with retry logic for network failures.
   *
   * @param targetDir the target directory for cloning
   * @param gitUrl   the git repository URL or archetype identifier to clone
   * @return the process exit code
   */
  private int executeGitCloneWithRetry(Path targetDir, String gitUrl) throws IOException, InterruptedException {
    return executeGitCloneWithRetry(targetDir, gitUrl, MAX_GIT_RETRY);
  }

  /**
   * Execute git clone command with retry logic for network failures.
   *
   * @param targetDir the target directory for cloning
   * @param gitUrl   the git repository URL or archetype identifier to clone
   * @param maxRetry maximum number of retry attempts
   * @return the process exit code
   */
  private int executeGitCloneWithRetry(Path targetDir, String gitUrl, int maxRetry)
      throws IOException, InterruptedException {
    int exitCode;
    int attempt = 0;

    // The do-while gives at least one attempt even when maxRetry is zero or negative. The last
    // non-zero exit code is returned. An IOException from starting git is not retried; it
    // propagates to the caller at once.
    do {
      attempt++;
      exitCode = executeGitClone(targetDir, gitUrl);

      if (exitCode == 0) {
        return 0;
      }

      if (attempt < MAX_GIT_RETRY) {
        logger.warn(
            "[Installer] Git clone attempt {}/{} failed, retrying in {}ms...",
            attempt,
            MAX_GIT_RETRY,
            RETRY_DELAY_MS);
        terminal
            .writer()
            .println(
                new AttributedStringBuilder()
                    .append("  ⚠ ", ShellStyle.ICON_WARN)
                    .append(
                        "Clone attempt "
                            + attempt
                            + "/"
                            + MAX_GIT_RETRY
                            + " failed, retrying...",
                        ShellStyle.TEXT_PLAIN)
                    .toAnsi());
        terminal.writer().flush();
        // Clean up partial clone before retry
        cleanDirectory(targetDir);
        Thread.sleep(RETRY_DELAY_MS);
      }

    } while (attempt < maxRetry);

    return exitCode;
  }

  /**
   * Clean a directory (remove all of its contents).
   *
   * @param dir the directory to clean
   */
  private void cleanDirectory(Path dir) {
    try {
      // Only the directory's contents are removed; the directory itself stays so it can be reused
      // as the clone target. Failures are logged at debug level and not rethrown.
      if (Files.exists(dir)) {
        try (Stream<Path> stream = Files.list(dir)) {
          stream.forEach(path -> {
            try {
              Utils.deleteDir(path);
            } catch (Exception e) {
              logger.debug("[Installer] Failed to delete: {}", path, e);
            }
          });
        }
      }
    } catch (IOException e) {
      logger.debug("[Installer] Failed to clean directory: {}", dir, e);
    }
  }

  /**
   * Find the project root directory within the cloned repository.
   * Supports different directory structures like:
   * - project/template/*
   * - root project directory
   *
   * @param tempDir the temporary clone directory
   * @return the project root path
   */
  private Path findProjectRoot(Path tempDir) throws IOException {
    // Check for common directory structures
    if (Files.exists(tempDir.resolve("settings.gradle"))
        || Files.exists(tempDir.resolve("build.gradle"))) {
      return tempDir;
    }

    // Look for project/* subdirectories
    try (Stream<Path> stream = Files.list(tempDir)) {
      Optional<Path> projectDir =
          stream
              .filter(Files::isDirectory)
              .filter(dir -> Files.exists(dir.resolve("settings.gradle")))
              .findFirst();

      return projectDir.orElse(tempDir);
    }
  }

  /**
   * Pick the template module to install.
   * Auto-selects if there's only one module, otherwise prompts user.
   *
   * @param modules list of available template modules
   * @return the picked module, or null if cancelled
   */
  private TemplateGradleModule pickTemplateModule(List<TemplateGradleModule> modules) {
    // Auto-select if only one module found
    if (modules.size() == 1) {
      TemplateGradleModule module = modules.get(0);
      AttributedStringBuilder info = new AttributedStringBuilder()
          .append("  ◆ ", ShellStyle.ICON_INFO)
          .append("Found template module: ", ShellStyle.TEXT_PLAIN)
          .append(module.displayName, ShellStyle.TEXT_ITEM)
          .append(" (", ShellStyle.TEXT_PLAIN)
          .append(module.name, ShellStyle.TEXT_INDEX)
          .append(")", ShellStyle.TEXT_PLAIN);
      if (module.description != null && !module.description.isEmpty()) {
        info.append(" - ", ShellStyle.TEXT_PLAIN)
            .append(module.description, ShellStyle.TEXT_INFO);
      }
      terminal.writer().println(info.toAnsi());
      terminal.writer().flush();

      // Ask for confirmation
      terminal
          .writer().println(
              new AttributedStringBuilder()
                  .append("    [Y]", ShellStyle.KEY_POSITIVE)
                  .append(" Install   ", ShellStyle.TEXT_PLAIN)
                  .append("[N]", ShellStyle.ICON_ERROR)
                  .append(" Cancel", ShellStyle.TEXT_PLAIN)
                  .toAnsi());
      terminal.writer().flush();

      try {
        String answer = getLineReader()
            .readLine(
                new AttributedStringBuilder()
                    .append("  ➤ ", ShellStyle.ICON_PROMPT)
                    .append("Install this module? [Y/N, default: Y]: ", ShellStyle.TEXT_INDEX)
                    .toAnsi())
            .trim();

        // With a single module, an empty answer accepts; any answer other than y or yes cancels.
        if (answer.isEmpty()
            || answer.equalsIgnoreCase("y")
            || answer.equalsIgnoreCase("yes")) {
          return module;
        }
        return null;
      } catch (Exception e) {
        logger.warn("Error reading user confirmation", e);
        return null;
      }
    }

    // Multiple modules - show selection menu
    terminal
        .writer()
        .println(
            new AttributedStringBuilder()
                .append("  ◆ ", ShellStyle.ICON_INFO)
                .append("Select template module to install:", ShellStyle.TEXT_PLAIN)
                .toAnsi());

    for (int i = 0; i < modules.size(); i++) {
      TemplateGradleModule m = modules.get(i);
      AttributedStringBuilder line = new AttributedStringBuilder()
          .append("    [" + (i + 1) + "] ", ShellStyle.TEXT_INDEX)
          .append(m.displayName, ShellStyle.TEXT_ITEM)
          .append(" (", ShellStyle.TEXT_PLAIN)
          .append(m.name, ShellStyle.TEXT_INDEX)
          .append(")", ShellStyle.TEXT_PLAIN);
      if (m.description != null && !m.description.isEmpty()) {
        line.append(" - ", ShellStyle.TEXT_PLAIN).append(m.description, ShellStyle.TEXT_INFO);
      }
      terminal.writer().println(line.toAnsi());
    }
    terminal.writer().flush();

    try {
      String choice = getLineReader()
          .readLine(
              new AttributedStringBuilder()
                  .append("  ➤ ", ShellStyle.ICON_PROMPT)
                  .append("Choice [1-" + modules.size() + "]: ", ShellStyle.TEXT_INDEX)
                  .toAnsi())
          .trim();

      // The choice is 1-based. Non-numeric input and out-of-range numbers both cancel by returning
      // null.
      int idx = 0;
      try {
        idx = Integer.parseInt(choice);
      } catch (NumberFormatException e) {
        return null;
      }

      if (idx < 1 || idx > modules.size()) {
        return null;
      }

      return modules.get(idx - 1);
    } catch (Exception e) {
      logger.warn("Error reading user choice", e);
      return null;
    }
  }

  /**
   * Build and install a template module from the market.
   *
   * @param cloneProjectPath the root path of the cloned repository
   * @param module           the template module to build and install
   * @param currentModule    the target ApiHug wire module for installation
   * @param gitUrl           the git URL for documentation
   */
  private void tryAndInstallGitTemplateModule(
      Path cloneProjectPath,
      TemplateGradleModule module,
      final ModuleInfo currentModule,
      final String gitUrl) {

    terminal
        .writer()
        .println(
            new AttributedStringBuilder()
                .append("  ◆ ", ShellStyle.ICON_INFO)
                .append("Building template module: ", ShellStyle.TEXT_PLAIN)
                .append(module.displayName, ShellStyle.TEXT_ITEM)
                .append(" (", ShellStyle.TEXT_PLAIN)
                .append(module.name, ShellStyle.TEXT_INDEX)
                .append(")", ShellStyle.TEXT_PLAIN)
                .toAnsi());
    terminal.writer().flush();

    // Find gradlew
    Path gradlew = findGradlew(cloneProjectPath);
    if (gradlew == null) {
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("  ✗ ", ShellStyle.ICON_ERROR)
                  .append("gradlew not found in the repository.", ShellStyle.TEXT_PLAIN)
                  .toAnsi());
      terminal.writer().flush();
      return;
    }

    // Make gradlew executable
    makeExecutable(gradlew);

    // Build the template module
    boolean buildSuccess = runGradleBuild(cloneProjectPath, module.name, gradlew);
    if (!buildSuccess) {
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("  ✗ ", ShellStyle.ICON_ERROR)
                  .append("Gradle build failed for module: " + module.name, ShellStyle.TEXT_PLAIN)
                  .toAnsi());
      terminal.writer().flush();
      return;
    }

    // Find the generated template.zip
    Path buildDir = module.fullPath.resolve("build");
    Path templateZip = findTemplateZip(buildDir);

    if (templateZip == null) {
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("  ✗ ", ShellStyle.ICON_ERROR)
                  .append(".template.zip not found in build directory.", ShellStyle.TEXT_PLAIN)
                  .toAnsi());
      terminal.writer().flush();
      return;
    }

    InstallResult installResult = doInstall(templateZip, currentModule, module.name);
    if (installResult != null) {
      generatedSummary(installResult, module, currentModule, gitUrl);
    }
    // Summary is printed at the end of installArtifact
  }

  // ==================== Gradle Build Methods ====================

  private void generatedSummary(InstallResult installResult, TemplateGradleModule module, ModuleInfo currentModule, String gitUrl) {
    // Generate documentation in docs/<template_domain> (relative to current module)
    if (installResult != null) {
      String targetDomain = installResult.sourceApihugCollector().getProject().getDomain();
      // When the installed project has no domain, the template's display name is used as the docs
      // folder. For a local zip, that is the name taken from the file.
      targetDomain = targetDomain == null ? module.displayName : targetDomain;
      Path templateDocsDir = Path.of(currentModule.getAbsolutePath(), "docs", targetDomain);
      try {
        Files.createDirectories(templateDocsDir);

        List<String> copiedDocs;
        // A local zip install has no source module directory, so there are no docs to copy and
        // only _install.md is written.
        if (module.fullPath != null) {
          Path moduleDocs = module.fullPath.resolve("docs");
          copiedDocs = copyTemplateDocs(moduleDocs, templateDocsDir);
        } else {
          copiedDocs = Collections.emptyList();
        }

        // Generate _install.md
        generateInstallSummary(templateDocsDir, module, gitUrl, installResult, copiedDocs, currentModule);

        terminal
            .writer()
            .println(
                new AttributedStringBuilder()
                    .append("  ◆ ", ShellStyle.ICON_INFO)
                    .append(
                        "Documentation saved to: docs/" + targetDomain, ShellStyle.TEXT_PLAIN)
                    .toAnsi());
        terminal.writer().flush();
      } catch (IOException e) {
        logger.warn("[Installer] Failed to create docs directory: {}", templateDocsDir, e);
      }
    }
  }

  /**
   * Make file executable (for Unix systems)
   */
  private void makeExecutable(Path file) {
    if (file == null || !Files.exists(file)) {
      return;
    }

    try {
      String osName = System.getProperty("os.name", "").toLowerCase();
      if (!osName.contains("win")) {
        // Only the owner execute bit is added. A failure is logged but not fatal; the Gradle run
        // that follows would then fail instead.
        ProcessBuilder pb = new ProcessBuilder("chmod", "u+x", file.toAbsolutePath().toString());
        pb.redirectErrorStream(true);
        Process process = pb.start();
        int exitCode = process.waitFor();
        if (exitCode != 0) {
          logger.warn("Failed to make {} executable, exit code: {}", file, exitCode);
        }
      }
    } catch (Exception e) {
      logger.warn("Failed to make {} executable: {}", file, e.getMessage());
    }
  }

  /**
   * Find gradlew in the project directory
   */
  private Path findGradlew(Path projectRoot) {
    boolean isWindows = System.getProperty("os.name").toLowerCase().contains("win");
    String gradlewName = isWindows ? "gradlew.bat" : "gradlew";

    // Check in project root
    Path gradlew = projectRoot.resolve(gradlewName);
    if (Files.exists(gradlew)) {
      return gradlew;
    }

    // Try without .bat extension on Windows
    if (isWindows) {
      gradlew = projectRoot.resolve("gradlew");
      if (Files.exists(gradlew)) {
        return gradlew;
      }
    }

    return null;
  }

  /**
   * Run gradle build for the specified module directly (not from subdirectory).
   * Uses the full gradle path like: ./gradlew :samples:pdm:pdm1-biz:clean :samples:pdm:pdm1-biz:wire -x test --console=plain -q
   *
   * @param projectRoot the root of the project
   * @param moduleName  the module name without leading colon (e.g., "samples:pdm:pdm1-biz")
   * @param gradlew     path to gradlew
   * @return true if build succeeded, false otherwise
   */
  private boolean runGradleBuild(Path projectRoot, String moduleName, Path gradlew) {
    try {
      ProcessBuilder pb = new ProcessBuilder();
      pb.directory(projectRoot.toFile());

      List<String> command = new ArrayList<>();

      // Run gradle from project root with full module path
      // e.g., ./gradlew :samples:pdm:pdm1-biz:clean :samples:pdm:pdm1-biz:wire -x test -q
      if (System.getProperty("os.name").toLowerCase().contains("win")) {
        command.add("cmd");
        command.add("/c");
        // On Windows the wrapper is run through cmd /c by file name, which resolves because the
        // working directory is projectRoot, where findGradlew looked. Elsewhere ./gradlew is
        // always used.
        command.add(gradlew.getFileName().toString());
      } else {
        command.add("./gradlew");
      }
      // Example: module samples:pdm:pdm1-biz runs :samples:pdm:pdm1-biz:clean then
      // :samples:pdm:pdm1-biz:wire; the empty name of a root module runs :clean and :wire. The
      // test task is excluded, and quiet, plain console output keeps the log readable.
      String taskPath = moduleName.isEmpty() ? "" : ":" + moduleName;
      command.add(taskPath + ":clean");
      command.add(taskPath + ":wire");
      command.add("-x");
      command.add("test");
      command.add("--console=plain");
      command.add("-q");

      pb.command(command);
      pb.redirectErrorStream(true);

      logger.debug("[Installer] Running: {}", String.join(" ", command));

      Process process = pb.start();
      StringBuilder output = new StringBuilder();
      try (BufferedReader reader =
          new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        String line;
        while ((line = reader.readLine()) != null) {
          output.append(line).append("\n");
          logger.debug("[gradle] {}", line);
        }
      }

      // Output is drained before waiting for the same reason as the git clone: an unread pipe can
      // stall the Gradle process. stderr is merged into the same stream, so one reader is enough.
      int exitCode = process.waitFor();
      if (exitCode == 0) {
        return true;
      }

      logger.warn("[Installer] Gradle build failed with exit code: {}", exitCode);
      logger.warn("[Installer] Output:\n{}", output);
      return false;

    } catch (Exception e) {
      logger.error("[Installer] Failed to run gradle build", e);
      return false;
    }
  }

  /**
   * Find the .template.zip file in the build directory
   */
  private Path findTemplateZip(Path buildDir) {
    if (!Files.exists(buildDir)) {
      return null;
    }

    try {
      // Files.walk descends depth-first and the first regular file ending in .template.zip is
      // used. Among several matches, which one wins depends on traversal order.
      try (Stream<Path> stream = Files.walk(buildDir)) {
        Optional<Path> zipFile =
            stream
                .filter(Files::isRegularFile)
                .filter(p -> p.getFileName().toString().endsWith(".template.zip"))
                .findFirst();

        return zipFile.orElse(null);
      }
    } catch (IOException e) {
      logger.warn("[Installer] Error searching for template.zip", e);
      return null;
    }
  }

  // ==================== Summary Methods ====================

  /**
   * Print installation summary for all templates, including authority merge results.
   *
   * @param currentModule the target module for authority merging
   */
  private void printInstallSummary(ModuleInfo currentModule) {
    terminal.writer().println();
    terminal
        .writer()
        .println(
            new AttributedStringBuilder()
                .append(
                    "  \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550",
                    ShellStyle.ICON_INFO)
                .toAnsi());
    terminal
        .writer()
        .println(
            new AttributedStringBuilder()
                .append("  Installation Summary", ShellStyle.TEXT_ITEM)
                .toAnsi());
    terminal
        .writer()
        .println(
            new AttributedStringBuilder()
                .append(
                    "  \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550",
                    ShellStyle.ICON_INFO)
                .toAnsi());

    for (BuildSummaryItem item : buildSummaryItems) {
      // Template name
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("  ◆ Template: ", ShellStyle.TEXT_PLAIN)
                  .append(item.templateName, ShellStyle.TEXT_ITEM)
                  .toAnsi());
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("    Installed: ", ShellStyle.TEXT_PLAIN)
                  .append(String.valueOf(item.installResult.installed()), ShellStyle.TEXT_ITEM)
                  .append(", Skipped: ", ShellStyle.TEXT_PLAIN)
                  .append(String.valueOf(item.installResult.skipped()), ShellStyle.TEXT_ITEM)
                  .toAnsi());
      if (!item.installResult.installedPaths().isEmpty()) {
        terminal.writer().println("    Files installed: " + item.installResult.installedPaths().size());
      }

      // ========== AUTO-MERGE AUTHORITIES ==========
      if (item.installResult.templateMeta() != null
          && item.installResult.templateMeta().getAuthorities() != null
          && !item.installResult.templateMeta().getAuthorities().isEmpty()) {

        List<Meta> authorityMetas = item.installResult.templateMeta().getAuthorities();
        terminal.writer().println(
            new AttributedStringBuilder()
                .append("  ◆ ", ShellStyle.ICON_INFO)
                .append("Authorities required: ", ShellStyle.TEXT_PLAIN)
                .append(String.valueOf(authorityMetas.size()), ShellStyle.TEXT_ITEM)
                .toAnsi());

        // Find target authority file from TemplateInstaller's context
        WireContext targetWireContext = item.installResult.targetWireContext();
        ProjectAuthority authority = targetWireContext != null ? targetWireContext.getAuthority() : null;
        if (authority != null && authority.getEnumClass() != null && !authority.getEnumClass().isBlank()) {
          // Authorities are merged here, at summary time, after all installs have run. The merge
          // target is located from the enum class that the install result's wire context names.
          Path protoFile = findAuthorityProtoFile(currentModule, authority.getEnumClass());
          if (protoFile != null && Files.exists(protoFile)) {
            try {
              AuthorityMerger merger = new AuthorityMerger(protoFile);
              AuthorityMerger.MergeResult mergeResult = merger.mergeWithMeta(authorityMetas);

              if (mergeResult.isSuccess()) {
                if (!mergeResult.getAddedAuthorities().isEmpty()) {
                  terminal
                      .writer()
                      .println(
                          new AttributedStringBuilder()
                              .append("    ✓ ", ShellStyle.ICON_INFO)
                              .append("Authorities merged: ", ShellStyle.TEXT_PLAIN)
                              .append(
                                  String.join(", ", mergeResult.getAddedAuthorities()),
                                  ShellStyle.TEXT_ITEM)
                              .toAnsi());
                }
                // Show existing authorities if any
                Set<String> requestedNames = authorityMetas.stream()
                    .map(m -> m.getTitle() != null ? m.getTitle().toUpperCase() : "")
                    .filter(s -> !s.isEmpty())
                    .collect(Collectors.toSet());
                // Only requested titles that were already present are reported. Titles are
                // upper-cased before comparison, and null titles are left out. Example: requested
                // {READ, WRITE} with existing {READ, ADMIN} prints READ.
                Set<String> existing = new HashSet<>(mergeResult.getExistingAuthorities());
                existing.retainAll(requestedNames);
                if (!existing.isEmpty()) {
                  terminal
                      .writer()
                      .println(
                          new AttributedStringBuilder()
                              .append("    ℹ ", ShellStyle.ICON_INFO)
                              .append("Already existing: ", ShellStyle.TEXT_PLAIN)
                              .append(String.join(", ", existing), ShellStyle.TEXT_INDEX)
                              .toAnsi());
                }
              } else {
                terminal
                    .writer()
                    .println(
                        new AttributedStringBuilder()
                            .append("  ⚠ ", ShellStyle.ICON_WARN)
                            .append("Auto-merge failed: ", ShellStyle.TEXT_PLAIN)
                            .append(
                                mergeResult.getErrorMessage() != null
                                    ? mergeResult.getErrorMessage()
                                    : "Unknown error",
                                ShellStyle.TEXT_PLAIN)
                            .toAnsi());
                printManualAuthorityNoticeWithMeta(authorityMetas);
              }
            } catch (IOException e) {
              logger.warn("[Installer] Failed to merge authorities", e);
              terminal
                  .writer()
                  .println(
                      new AttributedStringBuilder()
                          .append("  ⚠ ", ShellStyle.ICON_WARN)
                          .append("Failed to merge authorities: ", ShellStyle.TEXT_PLAIN)
                          .append(e.getMessage(), ShellStyle.TEXT_PLAIN)
                          .toAnsi());
              printManualAuthorityNoticeWithMeta(authorityMetas);
            }
          } else {
            terminal
                .writer()
                .println(
                    new AttributedStringBuilder()
                        .append("  ⚠ ", ShellStyle.ICON_WARN)
                        .append(
                            "Authority proto file not found, manual action required",
                            ShellStyle.TEXT_PLAIN)
                        .toAnsi());
            printManualAuthorityNoticeWithMeta(authorityMetas);
          }
        } else {
          terminal
              .writer()
              .println(
                  new AttributedStringBuilder()
                      .append("  ⚠ ", ShellStyle.ICON_WARN)
                      .append(
                          "No authority configuration found in project",
                          ShellStyle.TEXT_PLAIN)
                      .toAnsi());
          printManualAuthorityNoticeWithMeta(authorityMetas);
        }
        terminal.writer().flush();
      }

      // Print todo list if any
      if (item.installResult.todoList() != null
          && !item.installResult.todoList().isEmpty()) {
        terminal
            .writer()
            .println(
                new AttributedStringBuilder()
                    .append("  ⚠ ", ShellStyle.ICON_WARN)
                    .append("Manual actions required:", ShellStyle.TEXT_PLAIN)
                    .toAnsi());
        for (TODO todo : item.installResult.todoList()) {
          terminal
              .writer()
              .println(
                  new AttributedStringBuilder()
                      .append("    [", ShellStyle.TEXT_PLAIN)
                      .append(
                          todo.level != null ? todo.level : "INFO",
                          "CRITICAL".equalsIgnoreCase(todo.level)
                              ? ShellStyle.ICON_ERROR
                              : ShellStyle.ICON_WARN)
                      .append("] ", ShellStyle.TEXT_PLAIN)
                      .append(todo.actions != null ? todo.actions : "", ShellStyle.TEXT_PLAIN)
                      .append(" → ", ShellStyle.TEXT_PLAIN)
                      .append(todo.resource != null ? todo.resource : "", ShellStyle.TEXT_PLAIN)
                      .toAnsi());
        }
      }
    }

    terminal.writer().flush();
  }

  // ==================== Private Helper Methods ====================

  /**
   * Execute git clone command
   *
   * @param targetDir target directory for cloning
   * @param gitUrl    Git repository URL
   * @return process exit code
   */
  private int executeGitClone(Path targetDir, final String gitUrl)
      throws IOException, InterruptedException {
    ProcessBuilder processBuilder = new ProcessBuilder();
    List<String> command = new ArrayList<>();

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
    // Cloning into "." places the repository directly in targetDir. git refuses a non-empty
    // target, which is why every retry first empties the directory.
    command.add(".");

    processBuilder.command(command);
    processBuilder.directory(targetDir.toFile());
    processBuilder.redirectErrorStream(true);

    logger.debug("[Installer] Executing: {}", String.join(" ", command));

    Process process = processBuilder.start();

    // Read output for debugging
    StringBuilder output = new StringBuilder();
    try (BufferedReader reader =
        new BufferedReader(new InputStreamReader(process.getInputStream()))) {
      String line;
      while ((line = reader.readLine()) != null) {
        output.append(line).append("\n");
        logger.info("[git] {}", line);
      }
    }

    // Wait only after the output has been read to the end; a child that fills its stdout pipe
    // blocks, and waiting first would then never return. Output is kept so it can be logged in
    // full when the exit code is non-zero.
    int exitCode = process.waitFor();
    if (exitCode != 0) {
      logger.warn("[Installer] Git clone output:\n{}", output);
    }
    return exitCode;
  }

  /**
   * Scan for template modules in the repository.
   * A template module is identified by a build.gradle containing:
   * 1. plugins { alias(libs.plugins.hope) }
   * 2. hope { genTemplate = true }
   *
   * @param repoPath the root path of the cloned repository
   * @return list of found template modules
   */
  private List<TemplateGradleModule> scanForTemplateModules(Path repoPath) {
    List<TemplateGradleModule> modules = new ArrayList<>();

    try {
      Files.walkFileTree(
          repoPath,
          new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
              // Skip hidden directories and build directories
              String dirName = dir.getFileName().toString();
              // The scan root passes through this check too. A root whose name starts with "." or
              // equals one of these names would be skipped completely, yielding no modules.
              if (dirName.startsWith(".")
                  || dirName.equals("build")
                  || dirName.equals("out")
                  || dirName.equals("bin")
                  || dirName.equals("gradle")
                  || dirName.equals("node_modules")) {
                return FileVisitResult.SKIP_SUBTREE;
              }
              return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
              if (file.getFileName().toString().equals("build.gradle")) {
                TemplateGradleModule module = parseBuildGradleForTemplate(file, repoPath);
                if (module != null) {
                  modules.add(module);
                }
              }
              return FileVisitResult.CONTINUE;
            }
          });
    } catch (IOException e) {
      logger.warn("[Installer] Error scanning for template modules", e);
    }

    return modules;
  }

  /**
   * Parse build.gradle file to check if it's a hope template module.
   *
   * <p>Checks for:
   * <ul>
   *   <li>Contains: alias(libs.plugins.hope)</li>
   *   <li>Contains: genTemplate = true (inside hope { } block)</li>
   * </ul>
   *
   * @param buildGradleFile path to build.gradle
   * @param repoPath      the root path of the repository
   * @return TemplateGradleModule if it's a template module, null otherwise
   */
  private TemplateGradleModule parseBuildGradleForTemplate(Path buildGradleFile, Path repoPath) {
    try {
      String content = Files.readString(buildGradleFile, StandardCharsets.UTF_8);

      // Check for hope plugin
      Matcher pluginMatcher = HOPE_PLUGIN_PATTERN.matcher(content);
      // This matches any alias whose argument starts with libs.plugins.hope, anywhere in the text.
      // Both this check and the genTemplate check must pass.
      if (!pluginMatcher.find()) {
        return null;
      }

      // Check for genTemplate = true
      Matcher genTemplateMatcher = GEN_TEMPLATE_PATTERN.matcher(content);
      // The flag is matched anywhere in the file, case-insensitively. Which block it sits in is
      // not checked, and a commented-out line counts as well.
      if (!genTemplateMatcher.find()) {
        return null;
      }

      // Extract description
      String description = "";
      Matcher descMatcher = DESCRIPTION_PATTERN.matcher(content);
      // Only the first description('...') or description("...") is taken. The quoted text may
      // contain neither quote character and must be non-empty; otherwise the description stays "".
      if (descMatcher.find()) {
        description = descMatcher.group(1);
      }

      // Calculate paths
      Path moduleDir = buildGradleFile.getParent();
      // Backslashes become slashes first, so the name is the same on Windows. Example:
      // repo/samples/pdm/pdm1-biz/build.gradle gives relativePath "samples/pdm/pdm1-biz", name
      // "samples:pdm:pdm1-biz" and displayName "pdm1-biz".
      String relativePath = repoPath.relativize(moduleDir).toString().replace('\\', '/');
      // The name is used as the Gradle project path, with runGradleBuild adding the leading colon.
      // A build.gradle directly under repoPath gives an empty name, the root project.
      String name = relativePath.replace('/', ':');
      String displayName = moduleDir.getFileName().toString();

      TemplateGradleModule module = new TemplateGradleModule();
      module.fullPath = moduleDir;
      module.relativePath = relativePath;
      module.name = name;
      module.displayName = displayName;
      module.description = description;
      logger.debug("[Installer] Found template module: {} (genTemplate=true)", name);
      return module;
    } catch (IOException e) {
      logger.warn("[Installer] Failed to read build.gradle: {}", buildGradleFile, e);
      return null;
    }
  }

  /**
   * Read apihug.json file from the repository root.
   *
   * @param repoPath the root path of the repository
   * @return ApiHugCollector parsed from apihug.json, or null if not found
   */
  private ApiHugCollector readApiHugCollector(Path repoPath) {
    Path file = repoPath.resolve("apihug.json");
    // A missing file or unparsable JSON both yield null; only parse failures are logged as
    // warnings.
    if (!Files.exists(file)) {
      logger.debug("[Installer] apihug.json not found at: {}", file);
      return null;
    }

    try {
      ApiHugCollector collector = MAPPER.readValue(file.toFile(), ApiHugCollector.class);
      logger.debug("[Installer] Read apihug.json from: {}", file);
      return collector;
    } catch (JacksonException e) {
      logger.warn("[Installer] Failed to parse apihug.json at: {}", file, e);
      return null;
    }
  }

  /**
   * Record class for build summary items.
   */
  record BuildSummaryItem(InstallResult installResult, String templateName) {
  }

  /**
   * Copy template documentation files from source docs directory to target directory.
   * <p>
   * The source path is: {@code sourceDocs} (usually {@code {module}/docs})
   * The target path is: {@code targetDocs} (usually {@code {currentModule}/docs/{templateName}})
   * </p>
   *
   * @param sourceDocs source documentation directory (module's docs/)
   * @param targetDocs target documentation directory (current-module/docs/template-name/)
   * @return list of copied file relative paths (relative to targetDocs)
   */
  private List<String> copyTemplateDocs(Path sourceDocs, Path targetDocs) {
    List<String> copiedFiles = new ArrayList<>();

    if (!Files.exists(sourceDocs) || !Files.isDirectory(sourceDocs)) {
      // No docs directory in template, return empty list
      return copiedFiles;
    }

    try {
      Files.walkFileTree(
          sourceDocs,
          new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
              Path relative = sourceDocs.relativize(dir);
              Path target = targetDocs.resolve(relative);
              if (!Files.exists(target)) {
                Files.createDirectories(target);
              }
              return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
              Path relative = sourceDocs.relativize(file);
              // Files that already exist in the target are never overwritten. Only newly copied
              // files are listed, as slash-separated paths relative to targetDocs.
              Path target = targetDocs.resolve(relative);
              if (!Files.exists(target)) {
                Files.copy(file, target);
                copiedFiles.add(relative.toString().replace('\\', '/'));
              }
              return FileVisitResult.CONTINUE;
            }
          });
    } catch (IOException e) {
      logger.warn("[Installer] Failed to copy docs from {}", sourceDocs, e);
    }

    return copiedFiles;
  }

  /**
   * Generate _install.md summary file in docs/{name} directory.
   *
   * @param docsDir       docs directory
   * @param module        template module info
   * @param gitUrl        git repository URL
   * @param result        install result
   * @param copiedDocs    copied documentation files
   * @param currentModule the current module
   */
  private void generateInstallSummary(
      Path docsDir,
      TemplateGradleModule module,
      String gitUrl,
      InstallResult result,
      List<String> copiedDocs,
      ModuleInfo currentModule) {

    Path installFile = docsDir.resolve("_install.md");
    StringBuilder content = new StringBuilder();

    // YAML frontmatter
    content.append("---\n");
    content.append("time: ").append(Utils.now()).append("\n");
    content.append("git: ").append(gitUrl != null ? gitUrl : "local").append("\n");
    content.append("module: ").append(escapeYaml(module.name)).append("\n");
    content.append("displayName: ").append(escapeYaml(module.displayName)).append("\n");
    if (module.description != null && !module.description.isEmpty()) {
      content.append("description: ").append(escapeYaml(module.description)).append("\n");
    }
    content.append("---\n\n");

    // Summary content
    content.append("# Installation Summary: ").append(module.displayName).append("\n\n");

    // Documentation section
    if (!copiedDocs.isEmpty()) {
      content.append("## Documentation\n\n");
      for (String doc : copiedDocs) {
        String docName = extractDocName(doc);
        content.append("- [").append(docName).append("](").append(doc).append(")\n");
      }
      content.append("\n");
    }

    // Install result section
    content.append("## Install Result\n\n");
    content.append("- **Installed**: ").append(result.installed()).append(" files\n");
    content.append("- **Skipped**: ").append(result.skipped()).append(" files\n\n");

    if (!result.installedPaths().isEmpty()) {
      content.append("### Installed Files\n\n");
      String modulePath = currentModule.getAbsolutePath();
      for (String path : result.installedPaths()) {
        // Convert to a path relative to the current module when possible
        String relativePath = path;
        // Paths under the module are shortened by removing the module path and one leading
        // separator. Example: /w/m/src/x.proto under /w/m becomes src/x.proto. Other paths are
        // written unchanged.
        if (path.startsWith(modulePath)) {
          relativePath = path.substring(modulePath.length());
          if (relativePath.startsWith("/") || relativePath.startsWith("\\")) {
            relativePath = relativePath.substring(1);
          }
        }
        content.append("- `").append(relativePath.replace('\\', '/')).append("`\n");
      }
      content.append("\n");
    }

    // Authorities section
    if (result.templateMeta() != null
        && result.templateMeta().getAuthorities() != null
        && !result.templateMeta().getAuthorities().isEmpty()) {
      // The counter lives in an AtomicInteger because a lambda may only capture effectively final
      // locals. Entries are numbered from 1 in list order.
      AtomicInteger count = new AtomicInteger(1);
      String authorities = result.templateMeta().getAuthorities().stream()
          .map(meta -> {
            int idx = count.getAndIncrement();
            return meta.getTitle() + " = " + idx
                + " [(hope.constant.field) = {code: " + meta.getCode()
                + ", message: \"" + (meta.getMessage() != null ? meta.getMessage() : "")
                + "\", message2: \"" + (meta.getMessage2() != null ? meta.getMessage2() : "") + "\"}];";
          })
          .collect(Collectors.joining("\n\t"));

      content.append("## Authorities Required\n\n");
      content.append("\n**MUST** check this module's authorities and make sure those authorities exist:\n\n");
      content.append("```\n\n\t\t");
      content.append(authorities);
      content.append("\n\n```\n");
    }

    // TODO list section
    if (result.todoList() != null && !result.todoList().isEmpty()) {
      content.append("## Manual Actions Required\n\n");
      for (TODO todo : result.todoList()) {
        String level = todo.level != null ? todo.level : "INFO";
        content.append("- **[").append(level).append("]** ");
        if (todo.actions != null) {
          content.append(todo.actions);
        }
        if (todo.resource != null) {
          content.append(" → ").append(todo.resource);
        }
        content.append("\n");
      }
    }

    try {
      // writeString truncates any existing _install.md, so each install of the same domain
      // replaces the previous summary.
      Files.writeString(installFile, content.toString(), StandardCharsets.UTF_8);
      logger.info("[Installer] Generated install summary: {}", installFile);
    } catch (IOException e) {
      logger.warn("[Installer] Failed to write install summary: {}", installFile, e);
    }
  }

  /**
   * Escape YAML special characters in value.
   */
  private String escapeYaml(String value) {
    if (value == null) {
      return "";
    }
    // Values are quoted only if they contain a colon, a quote or a newline. Inside the quotes only
    // double quotes are backslash-escaped. Example: a:b becomes "a:b".
    if (value.contains(":") || value.contains("\"") || value.contains("'") || value.contains("\n")) {
      return "\"" + value.replace("\"", "\\\"") + "\"";
    }
    return value;
  }

  /**
   * Extract document name from path.
   */
  private String extractDocName(String docPath) {
    // Either separator is accepted. Example: guide/intro.md gives intro. A leading dot alone, as
    // in .hidden, is kept because it is not treated as an extension.
    int lastSlash = Math.max(docPath.lastIndexOf('/'), docPath.lastIndexOf('\\'));
    String name = lastSlash >= 0 ? docPath.substring(lastSlash + 1) : docPath;
    // Remove extension
    int dotIndex = name.lastIndexOf('.');
    return dotIndex > 0 ? name.substring(0, dotIndex) : name;
  }

  /**
   * Find the authority proto file in the target module.
   * <p>
   * Uses apihug.idx.csv to find the file path for the enum class,
   * falling back to common proto locations.
   *
   * @param currentModule the target module
   * @param enumClass the authority enum class name
   * @return Path to the proto file, or null if not found
   */
  private Path findAuthorityProtoFile(ModuleInfo currentModule, String enumClass) {
    String modulePath = currentModule.getAbsolutePath();

    // Try to find from apihug.idx.csv
    Path indexFile = Path.of(modulePath, "src/main/resources/apihug.idx.csv");
    if (Files.exists(indexFile)) {
      try {
        List<String> lines = Files.readAllLines(indexFile, StandardCharsets.UTF_8);
        for (String line : lines) {
          // This is a plain substring test, so the first line containing the enum class name
          // anywhere wins. Lines are split on the closing quote plus comma of each quoted column.
          if (line.contains(enumClass)) {
            // The fifth quoted column holds filePath#packageName
            String[] parts = line.split("\",");
            if (parts.length >= 5) {
              // Example: a fifth column of "proto/a/b.proto#a.b" becomes proto/a/b.proto, resolved
              // as <module>/src/main/proto/a/b.proto. When that file does not exist, the scan
              // moves on to the next line.
              String protoPath = parts[4].replace("\"", "").split("#")[0];
              Path protoFile = Path.of(modulePath, "src/main/" + protoPath);
              if (Files.exists(protoFile)) {
                return protoFile;
              }
            }
          }
        }
      } catch (IOException e) {
        logger.debug("[Installer] Failed to read index file: {}", indexFile, e);
      }
    }

    // Fallback: try common paths
    if (enumClass != null && !enumClass.isBlank()) {
      // Convert enum class name to proto path
      // e.g., org.example.Unified → org/example/unified.proto
      String protoPath = enumClass.replace('.', '/');
      // enumClass is expected to be fully qualified. With no dot, lastIndexOf returns -1 and the
      // package substring below throws. Example: org.example.Unified gives package org/example and
      // candidates authority.proto, Authority.proto and unified.proto.
      String[] protoNames = {"authority.proto", "Authority.proto",
          protoPath.substring(protoPath.lastIndexOf('/') + 1).toLowerCase() + ".proto"};
      String packagePath = protoPath.substring(0, protoPath.lastIndexOf('/'));

      // Search order is name first, then location. authority.proto in the package dir, in
      // package/settings, and in the proto root are all tried before Authority.proto is tried
      // anywhere.
      for (String protoName : protoNames) {
        Path protoFile = Path.of(modulePath, "src/main/proto", packagePath, protoName);
        if (Files.exists(protoFile)) {
          return protoFile;
        }
        // Also try settings directory
        protoFile = Path.of(modulePath, "src/main/proto", packagePath, "settings", protoName);
        if (Files.exists(protoFile)) {
          return protoFile;
        }
        // Try direct proto dir
        protoFile = Path.of(modulePath, "src/main/proto", protoName);
        if (Files.exists(protoFile)) {
          return protoFile;
        }
      }
    }

    return null;
  }

  /**
   * Print notice for manual authority addition when auto-merge is not possible.
   *
   * @param authorities list of authority names that need to be added
   */
  private void printManualAuthorityNotice(List<String> authorities) {
    terminal
        .writer()
        .println(
            new AttributedStringBuilder()
                .append("    ℹ ", ShellStyle.ICON_INFO)
                .append(
                    "Please add the following authorities manually:",
                    ShellStyle.TEXT_PLAIN)
                .toAnsi());
    for (String auth : authorities) {
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("      - ", ShellStyle.TEXT_PLAIN)
                  .append(auth, ShellStyle.TEXT_ITEM)
                  .toAnsi());
    }
    terminal.writer().flush();
  }

  /**
   * Print notice for manual authority addition with full Meta details.
   *
   * @param authorityMetas list of Meta objects with full authority details
   */
  private void printManualAuthorityNoticeWithMeta(List<Meta> authorityMetas) {
    terminal
        .writer()
        .println(
            new AttributedStringBuilder()
                .append("    ℹ ", ShellStyle.ICON_INFO)
                .append(
                    "Please add the following authorities manually:",
                    ShellStyle.TEXT_PLAIN)
                .toAnsi());

    terminal.writer().println();
    // The counter is bumped before printing, so the first authority is labelled #12, the next #13.
    // The proto value itself is left as a literal <N> placeholder.
    int index = 11;
    for (Meta meta : authorityMetas) {
      index++;
      String proto = "    " + meta.getTitle() + " = <N>"
          + " [(hope.constant.field) = {code: " + meta.getCode()
          + ", message: \"" + (meta.getMessage() != null ? meta.getMessage() : "")
          + "\", message2: \"" + (meta.getMessage2() != null ? meta.getMessage2() : "") + "\"}"
          + "];";
      terminal
          .writer()
          .println(
              new AttributedStringBuilder()
                  .append("      #", ShellStyle.TEXT_INDEX)
                  .append(String.valueOf(index), ShellStyle.TEXT_INDEX)
                  .append(" ", ShellStyle.TEXT_PLAIN)
                  .append(proto, ShellStyle.TEXT_ITEM)
                  .toAnsi());
    }
    terminal.writer().flush();
  }

  /**
   * Represents a template module detected from build.gradle
   */
  public static class TemplateGradleModule {
    public Path fullPath;
    public String relativePath;
    public String name;
    public String displayName;
    public String description;

    public TemplateGradleModule() {

    }

    public TemplateGradleModule(
        Path fullPath, String relativePath, String name, String displayName, String description) {
      this.fullPath = fullPath;
      this.relativePath = relativePath;
      this.name = name;
      this.displayName = displayName;
      this.description = description;
    }

    public Path getFullPath() {
      return fullPath;
    }

    public void setFullPath(Path fullPath) {
      this.fullPath = fullPath;
    }

    public String getRelativePath() {
      return relativePath;
    }

    public void setRelativePath(String relativePath) {
      this.relativePath = relativePath;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getDisplayName() {
      return displayName;
    }

    public void setDisplayName(String displayName) {
      this.displayName = displayName;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    @Override
    public String toString() {
      return "TemplateGradleModule{"
          + "name='"
          + name
          + '\''
          + ", displayName='"
          + displayName
          + '\''
          + ", relativePath='"
          + relativePath
          + '\''
          + ", description='"
          + description
          + '\''
          + '}';
    }
  }
}
