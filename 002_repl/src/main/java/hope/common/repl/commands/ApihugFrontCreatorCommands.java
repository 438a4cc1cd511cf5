/*
 * Provides shell commands that link API modules into UI modules and add apps to a UI module.
 * add-api-module reloads the project context, looks up both modules by name in the module
 * manager's last context, and writes a uiFrom project(...) line into the UI module's build.gradle,
 * creating that file from the template when it is absent. add-app reloads the context, clones the
 * front repository through VbenInstaller, then prompts until the app name is a valid artifactId
 * that is not already under apps/. It then installs the app, registers its build script in the
 * root package.json, and returns a summary table. The LineReader used for prompts is fetched
 * lazily and cached in a field.
 */
package hope.common.repl.commands;

import hope.common.repl.completer.ApihugModuleCompleter;
import hope.common.repl.completer.UIModuleCompleter;
import hope.common.repl.context.ModuleInfo;
import hope.common.repl.context.ProjectContextLoader;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.init.VbenConfigurationChecker;
import hope.common.repl.init.VbenInstaller;
import hope.common.repl.module.ModuleManager;
import hope.common.utils.MavenCoordinatesHelper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.shell.Availability;
import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;
import org.springframework.shell.standard.ShellOption;
import org.springframework.shell.table.ArrayTableModel;
import org.springframework.shell.table.BorderStyle;
import org.springframework.shell.table.Table;
import org.springframework.shell.table.TableBuilder;

/**
 * REPL commands for managing hope UI modules.
 */
@ShellComponent("Apihug UI module creator")
public class ApihugFrontCreatorCommands
{
    
    // Example ui.yml template
    public static final String UI_YML_TEMPLATE = """

# Example of how to configure apps
# Check the apps dir make sure the dir exist
apps:
  - dir: apps/admin-center
#    viewDir: src/views
#    routerDir: src/router/routes/modules
#    disabled: false

""";
    
    /**
     * Default build.gradle template for hope UI modules.
     */
    private static final String BUILD_GRADLE_TEMPLATE = """
plugins {
  id "java"
  alias(libs.plugins.hope.ui)
}

ui {
  verbose = false
}

description = "ui part for the //#MODULES#"

dependencies {
  // Generate UI from proto application or proto libs
  // Replace ':aip-app' with your actual wire module
  // uiFrom project(':aip-app')
  // uiFrom lib('com.third-party.example:1.0.0')

  //#MODULES#
}
""";
    
    /**
     * Replaces every occurrence of the marker, and the template holds two: one in the description
     * and one in the dependencies block. For "user-api", the description becomes "ui part for the
     * uiFrom project(':user-api')" and the dependency line becomes uiFrom project(':user-api'). A
     * null name returns the template with both markers left in place.
     */
    public static String generateBuildGradle(String moduleName)
    {
        if(moduleName != null){
            return BUILD_GRADLE_TEMPLATE.replace("//#MODULES#", "uiFrom project(':%s')".formatted(moduleName));
        }
        return BUILD_GRADLE_TEMPLATE;
    }
    
    protected final Terminal terminal;
    protected final ApplicationContext applicationContext;
    private final ModuleManager moduleManager;
    private final I18nService i18n;
    private final ProjectContextLoader projectContextLoader;
    /**
     * Not final and not set by the constructor; getLineReader fills it on first use.
     */
    protected LineReader lineReader;
    
    public ApihugFrontCreatorCommands(
            ModuleManager moduleManager,
            I18nService i18nService,
            ProjectContextLoader projectContextLoader,
            Terminal terminal,
            ApplicationContext applicationContext)
    {
        this.moduleManager = moduleManager;
        this.i18n = i18nService;
        this.projectContextLoader = projectContextLoader;
        this.terminal            = terminal;
        this.applicationContext  = applicationContext;
    }
    
    /**
     * The reader is looked up from the Spring context on the first call rather than injected, and
     * the same instance is returned on every later call.
     */
    protected LineReader getLineReader()
    {
        if (lineReader == null) {
            lineReader = applicationContext.getBean(LineReader.class);
        }
        return lineReader;
    }
    
    /**
     * Add apihug api module to target ui module.
     *
     * @param apiHugModuleName hope api module name
     * @param uiModuleName     ui module name
     */
    @ShellMethod(key = "add-api-module", value = "Add api module to target ui module")
    public String addApiModuleToUiModule(
            @ShellOption(
                    value = "--apiModule",
                    valueProvider = ApihugModuleCompleter.class,
                    arity = 1
            ) String apiHugModuleName,
            @ShellOption(
                    value = "--uiModule",
                    valueProvider = UIModuleCompleter.class,
                    arity = 1
            ) String uiModuleName)
    {
        // Reloads the project context before the module list is read from the module manager, so
        // the lookup below works on a freshly loaded context.
        projectContextLoader.reload();
        ModuleInfo apiModule = null;
        ModuleInfo uiModule = null;
        
        // The loop never breaks, so if two modules share a name the last one wins. The same module
        // can also fill both slots when the two option values are equal.
        for (ModuleInfo mi: moduleManager.getLastContext().getModules()) {
            if (mi.getName().equals(apiHugModuleName)) {
                apiModule = mi;
            }
            if (mi.getName().equals(uiModuleName)) {
                uiModule = mi;
            }
        }
        // Returns early when either name is missing, so build.gradle is not touched.
        if (apiModule == null || uiModule == null) {
            return "Aborted: either api module or ui module not exist";
        }
        // The Gradle module name is expected to start with ':'. When a new build.gradle has to be
        // created, ensureUiFromDependency strips the first character, so ":user-api" becomes
        // uiFrom project(':user-api').
        String name        = apiModule.getGradleModuleName();
        Path   buildGradle = Path.of(uiModule.getAbsolutePath(), "build.gradle");
        
        // An IOException is reported as a result string instead of being thrown to the shell.
        try {
            ensureUiFromDependency(buildGradle, name);
            return "Added uiFrom dependency: uiFrom project('%s') to %s".formatted(name, uiModuleName);
        }
        catch (IOException e) {
            return "Failed to update build.gradle: " + e.getMessage();
        }
    }
    
    /**
     * Add app to an exist ui module, installation will clone git repo each time.
     *
     * @param uiModuleName ui module name: defined in ui.yml of current target module
     * @return ascii table result
     */
    @ShellMethod(
            key = "add-app",
            value = "Add app to an exist ui module"
    )
    public Table addUiModuleApp(
            @ShellOption(
                    value = "--uiModule",
                    valueProvider = UIModuleCompleter.class,
                    help = "target ui module must exist",
                    arity = 1
            ) String uiModuleName,
            @ShellOption(
                    value = {"--name",
                             "-n"},
                    help = "App name (e.g., my-dashboard)",
                    defaultValue = ShellOption.NULL
            ) String appName)
            throws Exception
    {
        // Validate UI module exists
        projectContextLoader.reload();
        // Same reload-then-scan lookup as add-api-module; only the UI module is searched here, and
        // the last name match wins.
        ModuleInfo uiModule = null;
        
        for (ModuleInfo mi: moduleManager.getLastContext().getModules()) {
            if (mi.getName().equals(uiModuleName)) {
                uiModule = mi;
            }
        }
        
        if (uiModule == null) {
            return buildErrorTable("Aborted: either api module or ui module not exist");
        }
        
        // Clone git repo
        Path gitDir = VbenInstaller.installApihugFromGit(s -> printInfo(s));
        
        // A null path from the installer is treated as a failed clone, and nothing is prompted or
        // installed.
        if (gitDir == null) {
            return buildErrorTable("Failed to clone apihug-front repository after 5 attempts. " +
                                           "Please check your network connection and try again.");
        }
        
        // Prompt for app name if not provided or not usable
        String resolvedAppName = (appName != null ? appName.trim() : "");
        
        // Loop rule: a non-empty name is checked first. An invalid artifactId or an existing
        // apps/<name> directory prints an error and falls through to a fresh prompt. A name that
        // passes both checks breaks out. A blank or omitted --name skips straight to the prompt.
        try {
            while (true) {
                if (!resolvedAppName.isEmpty()) {
                    if (!MavenCoordinatesHelper.isValidArtifactId(resolvedAppName)) {
                        terminal.writer().println(new AttributedStringBuilder()
                                                          .append("  ✗ ", ShellStyle.ICON_ERROR)
                                                          .append("Invalid app name '" + resolvedAppName + "'. " + "Must be a valid Maven artifactId " +
                                                                          "(lowercase, alphanumeric, hyphens/underscores).",
                                                                  ShellStyle.TEXT_PLAIN
                                                          ).toAnsi());
                        terminal.writer().flush();
                    }
                    else if (Files.exists(Path.of(uiModule.getAbsolutePath(), "apps/" + resolvedAppName))) {
                        terminal.writer().println(new AttributedStringBuilder()
                                                          .append("  ✗ ", ShellStyle.ICON_ERROR)
                                                          .append("App '" + resolvedAppName + "' already exists in apps/. " +
                                                                          "Choose another name.",
                                                                  ShellStyle.TEXT_PLAIN
                                                          ).toAnsi());
                        terminal.writer().flush();
                    }
                    else {
                        break;
                    }
                }
                
                // The prompt answer is trimmed, so input consisting only of spaces counts as blank
                // and cancels.
                String input = (getLineReader().readLine(new AttributedStringBuilder()
                                                                 .append("  ➤ ", ShellStyle.ICON_PROMPT)
                                                                 .append("App name (leave blank to cancel): ", ShellStyle.TEXT_INDEX)
                                                                 .toAnsi())).trim();
                
                if (input.isEmpty()) {
                    return buildErrorTable("Aborted.");
                }
                
                resolvedAppName = input;
            }
        }
        catch (Throwable e) {
            // Any Throwable from the loop becomes an "Aborted." table. This includes JLine's
            // interrupt or end-of-file exceptions raised by readLine, so Ctrl+C or Ctrl+D cancels
            // the command instead of ending the shell.
            return buildErrorTable("Aborted.");
        }
        
        // Execute installation
        Path targetAppDir = Path.of(uiModule.getAbsolutePath(), "apps/" + resolvedAppName);
        // The timer starts only after the clone and the prompt, so the reported duration covers
        // the install and the package.json update only.
        long startTime    = System.currentTimeMillis();
        
        // Receives the cloned repository, the UI module root and the checked name; targetAppDir
        // above is the apps/<name> directory this is expected to fill.
        VbenInstaller.installApp(gitDir, Path.of(uiModule.getAbsolutePath()), resolvedAppName);
        
        // Add root build script if necessary
        VbenConfigurationChecker.addAppBuildScriptToRootPackageJson(Path.of(uiModule.getAbsolutePath()), uiModuleName, resolvedAppName);
        long duration = System.currentTimeMillis() - startTime;
        
        return buildAppSuccessTable(resolvedAppName, targetAppDir, duration);
    }
    
    /**
     * Get project root directory.
     */
    Path getProjectRoot()
    {
        // Path.of("") is the empty relative path, so resolving it yields the process's current
        // working directory.
        return Path.of("").toAbsolutePath();
    }
    
    /**
     * Build error table for display.
     */
    private Table buildErrorTable(String message)
    {
        // The first row is rendered as the table header, so "Status / ✗ Error" sits above the
        // message row.
        String[][] data = {
                {"Status", "✗ Error"},
                {"Message", message}
        };
        return new TableBuilder(new ArrayTableModel(data)).addHeaderAndVerticalsBorders(BorderStyle.fancy_light)
                                                          .build();
    }
    
    /**
     * Print informational message.
     */
    protected void printInfo(String msg)
    {
        // Also passed to VbenInstaller as the progress callback during the clone; flushing makes
        // each line appear immediately.
        terminal.writer().println(new AttributedStringBuilder()
                                          .append("  ℹ ", ShellStyle.ICON_INFO)
                                          .append(msg)
                                          .toAnsi());
        terminal.writer().flush();
    }
    
    /**
     * Build success table for app installation.
     */
    private Table buildAppSuccessTable(String appName, Path appDir, long duration)
    {
        // The package name is "@app/" followed by the app name, e.g. "@app/my-dashboard", as
        // VbenConfigurationChecker names it.
        String[][] data = {
                {"Property", "Value"},
                {"App Name", appName},
                {"Package Name", "@app/" + appName},
                {"Location", appDir.toAbsolutePath().toString()},
                {"Duration", duration + "ms"},
                {"Status", "✓ Success"}
        };
        // "Property / Value" is the first row and becomes the header, with the vertical borders
        // drawn by the builder.
        return new TableBuilder(new ArrayTableModel(data)).addHeaderAndVerticalsBorders(BorderStyle.fancy_light)
                                                          .build();
    }
    
    /**
     * Availability check: the current module must be a UI module.
     *
     * @return Availability status with message if unavailable
     */
    public Availability isInUIModule()
    {
        // Check if we're in module context
        if (!moduleManager.isInModule()) {
            // The module check comes first because the UI marker files are looked up in the
            // current module's directory.
            return Availability.unavailable("Not in module context. Use 'cd <module>' first.");
        }
        // Check if current module is a UI module
        boolean isUI = moduleManager.getCurrentModuleDirectory()
                                    .map(dir -> Files.exists(dir.resolve("ui.yml")
                                    ) || Files.exists(dir.resolve("ui.yaml")
                                    ) || Files.exists(dir.resolve("ui.json")
                                    ))
                                    .orElse(false);
        
        // The module counts as a UI module if any one of ui.yml, ui.yaml or ui.json exists in its
        // directory; with no current directory, the Optional yields false.
        if (!isUI) {
            return Availability.unavailable("Current module is not a UI module. Use 'cd' to enter a UI module first.");
        }
        
        return Availability.available();
    }
    
    /**
     * Ensure build.gradle contains the uiFrom dependency.
     * If the file doesn't exist, create it with the dependency.
     * If it exists but doesn't have the dependency, add it.
     *
     * @param buildGradle      path to build.gradle
     * @param gradleModuleName the Gradle module name to add as dependency (e.g.,
     *                         ":my-module")
     */
    private void ensureUiFromDependency(Path buildGradle, String gradleModuleName) throws IOException
    {
        // The duplicate check below is a plain substring match on this exact text, with single
        // quotes and no extra spaces.
        String uiFromStatement = "uiFrom project('" + gradleModuleName + "')";
        
        // For a missing file, the leading ':' is dropped before templating, because
        // generateBuildGradle adds its own ':' inside project('...').
        if (!Files.exists(buildGradle)) {
            // Create new build.gradle with the dependency
            Files.writeString(buildGradle, generateBuildGradle(gradleModuleName.substring(1)));
            return;
        }
        
        // Read existing build.gradle
        String content = Files.readString(buildGradle);
        
        // Check if the dependency already exists
        if (content.contains(uiFromStatement)) {
            // Returns without writing when the dependency is present, so calling the command again
            // leaves the file unchanged.
            return; // Dependency already exists
        }
        
        // Try to insert into existing dependencies block
        if (content.contains("dependencies {")) {
            // Find the closing brace of the dependencies block
            int    depsStart     = content.indexOf("dependencies {");
            // Brace depth starts at 1 for the brace of "dependencies {". Scanning "dependencies
            // {\n  a { }\n}" raises the depth to 2 and back to 1 at the inner braces, and reaches
            // 0 at the final brace. At that point pos stops one past that brace.
            int    braceCount    = 1;
            int    pos           = depsStart + "dependencies {".length();
            
            while (pos < content.length() && braceCount > 0) {
                char c = content.charAt(pos);
                if (c == '{') braceCount++;
                else if (c == '}') braceCount--;
                pos++;
            }
            
            // Insert the dependency before the closing brace
            // Simple indent: 2 spaces
            String insertText = "  " + uiFromStatement + "\n";
            // pos - 1 is the index of the closing brace, so the new line is spliced in just before
            // it. This keeps it inside the first dependencies block in the file.
            String updated    = content.substring(0, pos - 1) + insertText + content.substring(pos - 1);
            // Only TRUNCATE_EXISTING is given, so the write needs the file to exist, which the
            // read above has already shown. The old content is fully replaced.
            Files.writeString(buildGradle, updated, StandardOpenOption.TRUNCATE_EXISTING);
        }
        else {
            // No dependencies block exists, append at the end
            String depsBlock = "\ndependencies {\n  " + uiFromStatement + "\n}\n";
            // With no dependencies block, a new block holding only the uiFrom line is appended
            // after the existing content.
            Files.writeString(buildGradle, content + depsBlock, StandardOpenOption.TRUNCATE_EXISTING);
        }
    }
    
}
