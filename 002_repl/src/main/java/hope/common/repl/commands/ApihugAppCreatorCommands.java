/*
 * Scaffolds and maintains modules in the project root, which is taken as the process working
 * directory. `app` runs an interactive Spring init flow and downloads and extracts the generated
 * project into a temp directory. It then builds the new module from that project: application
 * class, configuration, wire JSON, build file and proto setup, plus an optional sibling UI module.
 * The new modules are registered in the root settings, and the context is reloaded before the
 * structure refresh. `ui-upgrade` clones the front-end repository and overlays it onto an existing
 * UI module, merging package.json and the pnpm files instead of overwriting them. `add-ui` asks
 * for a valid, unused name, optionally links the new UI to a picked API module, and installs and
 * registers it.
 */
package hope.common.repl.commands;

import hope.common.repl.completer.UIModuleCompleter;
import hope.common.repl.context.ModuleInfo;
import hope.common.repl.context.ModuleType;
import hope.common.repl.context.ProjectContext;
import hope.common.repl.context.ProjectContextLoader;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.init.ApiHugAppModuleCreatorHelper;
import hope.common.repl.init.ApihugInitContext;
import hope.common.repl.init.ProtoInstaller;
import hope.common.repl.init.SpringHelper;
import hope.common.repl.init.SpringInitializrService;
import hope.common.repl.init.VbenConfigurationChecker;
import hope.common.repl.init.VbenInstaller;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.task.TaskExecutionService;
import hope.common.repl.task.VersionChecker;
import hope.common.repl.util.ApihugHelper;
import hope.common.repl.util.ModulePicker;
import hope.common.repl.util.Utils;
import hope.common.utils.MavenCoordinatesHelper;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;
import org.springframework.shell.standard.ShellOption;
import org.springframework.shell.table.Table;

/**
 * Registered with Spring Shell; the constructor only forwards collaborators to the base class,
 * whose fields (projectContextLoader, moduleManager, terminal, logger, i18n) the commands below
 * use.
 */
@ShellComponent("Apihug application module creator")
public class ApihugAppCreatorCommands extends AbstractApiHugCommands {
  public ApihugAppCreatorCommands(
          ModuleManager moduleManager,
          ProjectContextLoader projectContextLoader,
          Terminal terminal,
          ApplicationContext applicationContext,
          TaskExecutionService taskExecutionService,
          I18nService i18nService) {
    super(moduleManager, projectContextLoader, terminal, applicationContext, taskExecutionService, i18nService);
  }

  /**
   * Returns null on success or when the user declines, a short "Aborted" string when a target
   * directory exists, and otherwise a 120-column error table; the outer catch also covers failures
   * inside initSpring and the existence checks.
   */
  @ShellMethod(key = "app", value = "Create a new hope module skeleton interactively")
  public String createHopeModule() {
    try {
      projectContextLoader.reload();
      // Resolving the empty path gives the working directory, so the module lands directly under
      // it, e.g. artifactId "orders" becomes <cwd>/orders.
      Path currentProjectRootDir = Path.of("").toAbsolutePath();
      ApihugInitContext ctx = initSpring();
      // Declining "Generate project?" gives no context; the flow has said so already.
      if (ctx == null) {
        return null;
      }
      SpringInitializrService.SpringInitRequest request = ctx.springRequest();
      Path targetDir = currentProjectRootDir.resolve(request.artifactId());
      // Checked before downloading, so an existing module is never overwritten and nothing is
      // fetched.
      if (Files.exists(targetDir)) {
        return "Aborted: module already exist " + targetDir;
      }

      // With UI enabled the sibling "<artifactId>-ui" must also be free, e.g. "orders" needs both
      // orders and orders-ui to be absent.
      if (ctx.hasUi() && Files.exists(currentProjectRootDir.resolve(request.artifactId() + "-ui"))) {
        return "Aborted: UI module already exist(as ui enabled): " + currentProjectRootDir.resolve(request.artifactId() + "-ui");
      }

      /* Extract Spring project to back-end target directory */
      Path tempDir = null;
      // tempDir stays null if downloadAndExtract throws, so the finally block only deletes a
      // directory that was actually produced.
      try {
        AbstractApiHugCommands.DownloadResult downloadResult = downloadAndExtract(request);
        tempDir = downloadResult.path();

        String javaVersion = (request.javaVersion() == null) ? "17" : request.javaVersion();

        /* Read the Spring context from the generated build.gradle */
        SpringHelper.SpringContext springContext = null;
        // The Spring context is read only when the extracted project has a build.gradle; otherwise
        // processBuildGradle receives null.
        Path buildGradle = tempDir.resolve("build.gradle");
        if (Files.exists(buildGradle)) {
          springContext = SpringHelper.pickSpringContext(buildGradle);
        }

        String latestVersion = VersionChecker.checkLatestMavenVersion()
                .orElseGet(VersionChecker::replVersion);

        String domain = ctx.domain();
        String artifactId = request.artifactId();
        String groupId = request.groupId();
        String description = request.description();
        String packageName = request.packageName();

        // Runs first so the package directories exist before the application class and other files
        // are written into them.
        ApiHugAppModuleCreatorHelper.createDirectoryStructure(targetDir, packageName);

        copyTrivial(tempDir, targetDir);

        // The domain is transformed into a class prefix, and the entry file is named prefix +
        // "Application.java" under the package root.
        String appClz = ApiHugAppModuleCreatorHelper.transformToAppStyle(domain);
        String spring = application(domain, packageName, artifactId);
        // Dots become path separators, e.g. package "com.acme.orders" maps to
        // src/main/java/com/acme/orders.
        Path javaPackageRoot = targetDir.resolve("src/main/java/" + packageName.replace('.', '/'));
        /* APP spring entry */
        ApiHugAppModuleCreatorHelper.safeWrite(javaPackageRoot.resolve(appClz + "Application.java"), spring);
        // Configuration, wire JSON, build file and proto setup are all written into targetDir
        // after the skeleton and application class exist.
        configuration(targetDir, packageName, artifactId, domain, appClz, ctx.port());
        generateWireJson(targetDir, ctx);
        processBuildGradle(springContext, ctx, targetDir, description, groupId);
        new ProtoInstaller(targetDir, ctx).process();
        if (ctx.hasUi()) {
          // The UI module sits beside the new module in the project root, where add-ui puts its
          // modules, and is registered in the root settings below.
          installFront(currentProjectRootDir, artifactId + "-ui", artifactId);
        }
        // Registration comes after all files are written; the UI module is registered as its own
        // entry only when UI is enabled.
        ApihugHelper.ensureModuleInSettings(currentProjectRootDir, artifactId);
        if (ctx.hasUi()) {
          ApihugHelper.ensureModuleInSettings(currentProjectRootDir, artifactId + "-ui");
        }

        // A second reload makes getLastContext reflect the new modules before the structure
        // refresh uses it.
        projectContextLoader.reload();

        Utils.doProjectStructureRefresh(moduleManager.getLastContext(), currentProjectRootDir);
        return null;
      } catch (Exception e) {
        logger.error("Failed to extract project", e);
        return buildErrorTable("Extraction failed: " + e.getMessage()).render(120);
      } finally {
        if (tempDir != null) {
          // Cleanup errors are swallowed, so a failed temp deletion cannot replace the success
          // value or the error table already returned.
          try {
            deleteDirectory(tempDir);
          } catch (Throwable ex) {
          }
        }
      }
    } catch (Throwable e) {
      return buildErrorTable(i18n.getMessage("wire.create.validation.failed", e.getMessage())).render(120);
    }
  }

  @ShellMethod(key = "ui-upgrade", value = "upgrade ui module")
  public String upgradeUiModule(
          @ShellOption(value = {"--uiModule"}, valueProvider = UIModuleCompleter.class, arity = 1) String uiModuleName
  ) throws Exception {
    // The module name is resolved against the working directory; a missing directory aborts before
    // anything is cloned.
    Path projectRoot = Path.of("").toAbsolutePath();

    Path frontendDir = projectRoot.resolve(uiModuleName);
    if(!Files.exists(frontendDir)) {
      logger.warn("[Upgrade] fail module not exist{}",frontendDir);
      return "Abort: fail module not exist" + frontendDir;
    }

    terminal.writer().println(new AttributedStringBuilder()
      .append("  \u26a0 ", ShellStyle.ICON_WARN)
      .append("Upgrade is a high RISK thing make sure already backup your current workspace(git), before kick off.", ShellStyle.TEXT_WARN)
      .toAnsi());

    // Try cloning from git repository with retries
    Path gitDir = VbenInstaller.installApihugFromGit(message -> {
        printInfo(message);
    });
    if (gitDir == null) {
        throw new RuntimeException("Failed to clone apihug-front repository after 5 attempts. Please check your network connection and try again.");
    } else {
        printInfo("Upgrading frontend files...");
        // Only the named subdirectories of the cloned "vben" folder are copied over the module:
        // internal, packages, scripts and .vscode.
        copyDirectories(gitDir.resolve("vben"), frontendDir, "internal", "packages", "scripts", ".vscode");
        // Copy @hope packages from repository
        Path hopePackages = gitDir.resolve("@hope");
        // The @hope packages are optional in the clone; when present they go under packages/@hope,
        // which is created if needed.
        if (Files.exists(hopePackages)) {
            Path targetHopeDir = frontendDir.resolve("packages/@hope");
            Files.createDirectories(targetHopeDir);
            Utils.copyDirectory(hopePackages, targetHopeDir);
            logger.debug("[Upgrade] Copied @hope packages to {}", targetHopeDir);
        }

        // Each patch file in the clone's admin folder is optional and, when present, overwrites
        // its counterpart in every directory under apps.
        Path adminPatchDir = gitDir.resolve("admin");
        if (Files.exists(adminPatchDir)) {
          Path appsDir = frontendDir.resolve("apps");
          if (Files.exists(appsDir)) {
            Path clientTs = adminPatchDir.resolve("client.ts");
            Path layoutsTs = adminPatchDir.resolve("layouts.ts");
            Path requestTs = adminPatchDir.resolve("request.ts");
            Path authorityTs = adminPatchDir.resolve("authority.ts");

            boolean hasClientTs = Files.exists(clientTs);
            boolean hasLayoutsTs = Files.exists(layoutsTs);
            boolean hasRequestTs = Files.exists(requestTs);
            boolean hasAuthorityTs = Files.exists(authorityTs);

            try (DirectoryStream<Path> stream = Files.newDirectoryStream(appsDir, Files::isDirectory)) {
              for (Path entry : stream) {
                if (hasClientTs) {
                   Files.copy(clientTs, entry.resolve("src/client.ts"), StandardCopyOption.REPLACE_EXISTING);
                 }
                if (hasLayoutsTs) {
                   Path targetLTS = entry.resolve("src/router/layouts.ts");
                   Files.createDirectories(targetLTS.getParent());
                   Files.copy(layoutsTs, targetLTS, StandardCopyOption.REPLACE_EXISTING);
                }
                if (hasRequestTs) {
                  Path targetRTS = entry.resolve("src/api/request.ts");
                  Files.createDirectories(targetRTS.getParent());
                  Files.copy(requestTs, targetRTS, StandardCopyOption.REPLACE_EXISTING);
                }
                if (hasAuthorityTs) {
                  Path targetATS = entry.resolve("src/authority/index.ts");
                  Files.createDirectories(targetATS.getParent());
                  Files.copy(authorityTs, targetATS, StandardCopyOption.REPLACE_EXISTING);
                }
                // patchApp and the config cleanup below run for every app directory, whether or
                // not any patch file was copied into it.
                VbenInstaller.patchApp(entry);
                {
                  // remove old postcss / tailwind config files of the app
                  Path postcssMjs = entry.resolve("postcss.config.mjs");
                  Path tailwindMjs = entry.resolve("tailwind.config.mjs");
                  Files.deleteIfExists(postcssMjs);
                  Files.deleteIfExists(tailwindMjs);
                }
              }
            }
          }
        }
        {
          // The lefthook script is copied only when the module lacks one, so an existing script is
          // kept.
          Path leftHookInstall = gitDir.resolve("admin/lefthook-install.mjs");
          if (Files.exists(leftHookInstall)) {
            Path frontLeftHook = frontendDir.resolve("scripts/lefthook-install.mjs");
            if (!Files.exists(frontLeftHook)) {
              Files.createDirectories(frontLeftHook.getParent());
              Files.copy(leftHookInstall, frontLeftHook, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
        // Top-level files not copied directly; they are merged below
        Set<String> ignorePackages = Set.of(
                "package.json",
                "pnpm-lock.yaml",
                "pnpm-workspace.yaml"
        );
        {
          // ensure the pnpm-workspace.yaml includes the @hope packages
          Path pnpmWorkspace = frontendDir.resolve("pnpm-workspace.yaml");
          // Runs only when the module already has a workspace file; a missing file is not created
          // here.
          if (Files.exists(pnpmWorkspace)) {
            VbenInstaller.ensurePnpmWorkspaceIncludesHope(pnpmWorkspace);
          }
        }
        // ensure the root package.json build script is correct
        {
          // This is the UI module's own root package.json.
          Path packageJson = frontendDir.resolve("package.json");
          if (Files.exists(packageJson)) {
            // Called only when the module has a root package.json, passing the module name and
            // null as the last argument.
            VbenConfigurationChecker.addAppBuildScriptToRootPackageJson(frontendDir, uiModuleName, null);
          }
        }
        Path vbenDir = gitDir.resolve("vben");
        // Top-level regular files of vben are copied with overwrite, skipping
        // VbenInstaller.skipFiles and the merged files; a failed copy is logged and the rest
        // continue.
        if (Files.exists(vbenDir) && Files.isDirectory(vbenDir)) {
            try (Stream<Path> stream = Files.list(vbenDir)) {
                stream.filter(Files::isRegularFile)
                    .filter(file -> !VbenInstaller.skipFiles.contains(file.getFileName().toString()) && !ignorePackages.contains(file.getFileName().toString()))
                    .forEach(sourceFile -> {
                        Path targetFile = frontendDir.resolve(sourceFile.getFileName());
                        try {
                            Files.copy(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
                            logger.debug("[Installer] Copied {} to {}", sourceFile.getFileName(), targetFile);
                        } catch (IOException e) {
                            logger.warn("[Installer] Failed to copy {}: {}", sourceFile.getFileName(), e.getMessage());
                        }
                    });
            }

          // The module's file is the first argument and the cloned file the second, for
          // package.json, the workspace file and the lock file alike.
          VbenInstaller.mergerPackageJson(
                  frontendDir.resolve("package.json"),
                  vbenDir.resolve("package.json")
          );

          VbenInstaller.mergerPnpmWorkspaceYaml(
                  frontendDir.resolve("pnpm-workspace.yaml"),
                  vbenDir.resolve("pnpm-workspace.yaml")
          );

          VbenInstaller.mergerPnpmLockYaml(
                  frontendDir.resolve("pnpm-lock.yaml"),
                  vbenDir.resolve("pnpm-lock.yaml")
          );

        }

        {
          // remove obsolete packages
          Path oldApiCore = frontendDir.resolve("packages/api-core");
          // Both obsolete package directories are removed only if present, so repeated upgrades do
          // not fail here.
          if (Files.exists(oldApiCore)) {
            Utils.forceDeleteDirectory(oldApiCore);
          }
          Path oldRealtime = frontendDir.resolve("packages/realtime");
          if (Files.exists(oldRealtime)) {
            Utils.forceDeleteDirectory(oldRealtime);
          }
        }

        /* Generate version properties */
        generateVersionProperties(gitDir, frontendDir);
    }

    terminal.writer().println(new AttributedStringBuilder()
      .append("  \u26a0 ", ShellStyle.ICON_WARN)
      .append("Next You may need `pnpm install` to reinstall, and fix the errors manually.", ShellStyle.TEXT_WARN)
      .toAnsi());

    // Reached only if no step threw; IO failures from the copies and directory creation above
    // propagate out, because the method declares Exception.
    return "DONE";
  }

  /**
   * Returns a table in every case: "Aborted." on cancel or prompt failure, "good" on success.
   */
  @ShellMethod(key = "add-ui", value = "Add ui module")
  public Table addUiModuleApp(
          @ShellOption(value = {"--name", "-n"}, help = "Ui module name (e.g., my-app-ui)", defaultValue = ShellOption.NULL) String uiModuleName
  ) throws Exception {
    projectContextLoader.reload();
    Path projectRoot = Path.of("").toAbsolutePath();
    // A missing option becomes the empty string, so the loop below skips validation and prompts at
    // once.
    String resolvedAppName = uiModuleName != null ? uiModuleName.trim() : "";

    try {
      // Exits only through break with a name that is a valid artifactId and not an existing
      // directory; a failing name prints its reason and re-prompts, e.g. "-n orders-ui" with
      // orders-ui present prints the "already exists" line.
      while (true) {
        if (!resolvedAppName.isEmpty()) {
          if (!MavenCoordinatesHelper.isValidArtifactId(resolvedAppName)) {
            terminal.writer().println(new AttributedStringBuilder()
              .append("  ✗ ", ShellStyle.ICON_ERROR)
              .append("Invalid ui name '" + resolvedAppName + "'. Must be a valid Maven artifactId (lowercase, alphanumeric, hyphens/underscores).", ShellStyle.TEXT_PLAIN)
              .toAnsi());
            terminal.writer().flush();
          } else if (Files.exists(projectRoot.resolve(resolvedAppName))) {
            terminal.writer().println(new AttributedStringBuilder()
              .append("  ✗ ", ShellStyle.ICON_ERROR)
              .append("Module '" + resolvedAppName + "' already exists in. Choose another name.", ShellStyle.TEXT_PLAIN)
              .toAnsi());
            terminal.writer().flush();
          } else {
            break;
          }
        }
        String input = getLineReader().readLine(
          new AttributedStringBuilder()
            .append("  ➤ ", ShellStyle.ICON_PROMPT)
            .append("Module name (leave blank to cancel): ", ShellStyle.TEXT_INDEX)
            .toAnsi()
        ).trim();
        // A blank answer cancels at any point, including after a rejected name.
        if (input.isEmpty()) {
          return buildErrorTable("Aborted.");
        }
        resolvedAppName = input;
      }
    } catch (Throwable e) {
      return buildErrorTable("Aborted.");
    }



    String javaModuleName = null;

    // Reloaded so newly added modules appear; javaModuleName stays null if there is no context, no
    // API_HUG module, or the picker returns nothing.
    projectContextLoader.reload();
    ProjectContext projectContext = moduleManager.getLastContext();
    if(projectContext != null){
      List<ModuleInfo> apis = projectContext.getModules().stream().filter(it->ModuleType.API_HUG == it.getType()).collect(Collectors.toUnmodifiableList());
      if(apis != null && !apis.isEmpty()){
        ModuleInfo moduleInfo = ModulePicker.pickModule(terminal,apis, this::getLineReader);
        if(moduleInfo != null){
          javaModuleName = moduleInfo.getName();
        }
      }
    }

    // The UI module is installed even when no Java module was picked, with null passed as the
    // linked module.
    installFront(projectRoot, resolvedAppName, javaModuleName);

    ApihugHelper.ensureModuleInSettings(projectRoot, resolvedAppName);

    // Reloaded after registration so the structure refresh sees the new UI module.
    projectContextLoader.reload();

    Utils.doProjectStructureRefresh(moduleManager.getLastContext(), projectRoot);
    return buildErrorTable("good");
  }

}
