/*
 * Spring Shell commands that let a user move between the project's modules, inspect the current
 * module and, inside a wire module, view its metadata, APIs and stub dependencies or start wire
 * generation. The current module lives in ModuleManager and is shared by every command, so cd and
 * back change what info, la, ld and wire act on. Availability methods at the end gate the
 * module-only and wire-only commands by name. Failures and empty results come back as one-cell
 * tables with an outline border, while real data gets a header row with header and vertical
 * borders.
 */
package hope.common.repl.commands;

import hope.common.meta.artifact.Artifact;
import hope.common.meta.compile.WireContext;
import hope.common.repl.completer.ModuleCompleter;
import hope.common.repl.context.ProjectContext;
import hope.common.repl.context.ProjectContextLoader;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.model.ApiHugCollector;
import hope.common.repl.model.YamlModule;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.stub.StubModuleService;
import hope.common.repl.task.TaskExecutionService;
import hope.common.repl.util.Utils;
import hope.common.repl.wire.WireModuleService;
import hope.common.service.api.Service;
import hope.common.service.api.ServiceMethod;
import hope.common.utils.PathResolver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.shell.Availability;
import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;
import org.springframework.shell.standard.ShellMethodAvailability;
import org.springframework.shell.standard.ShellOption;
import org.springframework.shell.table.ArrayTableModel;
import org.springframework.shell.table.BorderStyle;
import org.springframework.shell.table.Table;
import org.springframework.shell.table.TableBuilder;
import org.springframework.shell.table.TableModel;

/**
 * Project module management commands
 * Allows listing, entering and exiting modules
 */
@ShellComponent("Project modules management")
public class ProjectCommands {
    /**
     * Used only by refreshModules, to log a failed project structure refresh that does not fail
     * the command.
     */
    private static final Logger log = LoggerFactory.getLogger(ProjectCommands.class);
    private final ModuleManager moduleManager;
    private final WireModuleService wireModuleService;
    private final StubModuleService stubModuleService;
    private final TaskExecutionService taskExecutionService;
    private final ProjectContextLoader projectContextLoader;
    private final I18nService i18n;


    /**
     * Spring builds this component by constructor injection; every collaborator is held in a final
     * field and reused by each command.
     */
    public ProjectCommands(ModuleManager moduleManager,
                          WireModuleService wireModuleService,
                          StubModuleService stubModuleService,
                          TaskExecutionService taskExecutionService,
                          ProjectContextLoader projectContextLoader,
                          I18nService i18nService) {
        this.moduleManager = moduleManager;
        this.wireModuleService = wireModuleService;
        this.stubModuleService = stubModuleService;
        this.taskExecutionService = taskExecutionService;
        this.projectContextLoader = projectContextLoader;
        this.i18n = i18nService;
    }

    /**
     * List all modules in the project
     */
    @ShellMethod(key = {"ls", "list"}, value = "List all modules in the project")
    public Table listModules() {
        // When this list is empty, the command returns a one-cell message table instead of a table
        // that has only a header.
        List<String> modules = moduleManager.getAllModules();

        if (modules.isEmpty()) {
            return new TableBuilder(new ArrayTableModel(new String[][]{
                    {"No modules found"}
            }))
                    .addOutlineBorder(BorderStyle.fancy_light)
                    .build();
        }

        // Build table data
        // Create table data array: header row + data rows
        String[][] data = new String[modules.size() + 1][2];

        // Header row
        data[0] = new String[]{"Module Name", "Type"};

        // Data rows
        for (int i = 0; i < modules.size(); i++) {
            String module = modules.get(i);
            // Each type lookup enters and then restores a module on the shared ModuleManager, so
            // listing N modules runs N enter and restore cycles. For modules [a, b] the array has
            // 3 rows: the header, then a and b with their types.
            String type = getModuleTypeDisplay(module);
            data[i + 1] = new String[]{module, type};
        }

        TableModel model = new ArrayTableModel(data);
        TableBuilder tableBuilder = new TableBuilder(model);

        // The first row of the model becomes the header because the header border is applied to
        // row 0.
        return tableBuilder
                .addHeaderAndVerticalsBorders(BorderStyle.fancy_light)
                .build();
    }

    /**
     * Get module type display string
     * Uses ModuleManager for type detection
     */
    private String getModuleTypeDisplay(String moduleName) {
        // Save current module and enter target module to detect type
        String currentModule = moduleManager.getCurrentModulePath();
        // Records the context before probing, so the restore step below can either return to the
        // previous module or leave module context entirely.
        boolean wasInModule = moduleManager.isInModule();

        // An unknown name yields UNKNOWN, and the restore step at the end of the method is skipped
        // on this path.
        if (!moduleManager.enterModule(moduleName)) {
            return "UNKNOWN";
        }

        String type;
        // UI marker files take precedence over the wire check. A module holding ui.yml shows as UI
        // even if ModuleManager would report it as hope type. Without a directory, only the wire
        // or normal choice is made.
        Optional<Path> moduleDir = moduleManager.getCurrentModuleDirectory();
        if (moduleDir.isPresent()) {
            Path dir = moduleDir.get();

            // Check for UI module
            if (Files.exists(dir.resolve("ui.yml")) ||
                    Files.exists(dir.resolve("ui.yaml")) ||
                    Files.exists(dir.resolve("ui.json"))) {
                type = "UI";
            } else {
                // Check for Wire module using ModuleManager
                if (moduleManager.isCurrentModuleHopeType()) {
                    type = "WIRE";
                } else {
                    type = "NORMAL";
                }
            }
        } else {
            // Fallback: no module directory, check module type only
            if (moduleManager.isCurrentModuleHopeType()) {
                type = "WIRE";
            } else {
                type = "NORMAL";
            }
        }

        // Restore previous module state
        if (wasInModule) {
            // Re-entering the saved path keeps the user where they were. Calling exitModule
            // otherwise means that listing from the project root leaves no module selected.
            moduleManager.enterModule(currentModule);
        } else {
            moduleManager.exitModule();
        }

        return type;
    }

    /**
     * Enter module context (similar to cd command)
     * Uses completer to show available modules
     */
    @ShellMethod(key = "cd", value = "Enter a module context")
    public String enter(@ShellOption(value = {"-m", "--module"}, valueProvider = ModuleCompleter.class, arity = 1, defaultValue = ShellOption.NULL) String moduleName) {
        // ShellOption.NULL makes a missing argument arrive as null, and a blank or whitespace-only
        // name is treated the same way.
        if (moduleName == null || moduleName.trim().isEmpty()) {
            return "Usage: cd <module-name>";
        }

        // The trimmed name is used both for entering and in the message, so " core " enters and
        // reports "core".
        if (moduleManager.enterModule(moduleName.trim())) {
            return "Entered module: " + moduleName.trim();
        } else {
            return "Failed to enter module: " + moduleName.trim() + ". Module not found.";
        }
    }

    /**
     * Exit current module context (similar to cd ..)
     */
    @ShellMethod(key = {"cd..", "back"}, value = "Exit current module context")
    @ShellMethodAvailability("isInModule")
    public String exit() {
        // The path is read before exitModule so that the returned message can name the module just
        // left.
        String moduleName = moduleManager.getCurrentModulePath();
        moduleManager.exitModule();
        return "Exited module: " + moduleName;
    }

    /**
     * Show current module context (similar to pwd command)
     */
    @ShellMethod(key = "pwd", value = "Show current module context")
    public Table pwd() {
        // Outside a module there is no path or directory to show, so a single message cell is
        // returned.
        if (!moduleManager.isInModule()) {
            return new TableBuilder(new ArrayTableModel(new String[][]{
                    {"Not in any module context"}
            }))
                    .addOutlineBorder(BorderStyle.fancy_light)
                    .build();
        }

        String moduleName = moduleManager.getCurrentModulePath();
        // The type probe re-enters this same module on restore, so pwd leaves the context on the
        // path it reports.
        String moduleType = getModuleTypeDisplay(moduleName);
        // An absent directory is shown as "Unknown" rather than failing the command.
        String moduleDir = moduleManager.getCurrentModuleDirectory()
                .map(p -> p.toAbsolutePath().toString())
                .orElse("Unknown");

        String[][] data = new String[][]{
                {"Property", "Value"},
                {"Module Name", moduleName},
                {"Type", moduleType},
                {"Directory", moduleDir}
        };

        TableModel model = new ArrayTableModel(data);
        TableBuilder tableBuilder = new TableBuilder(model);

        return tableBuilder
                .addHeaderAndVerticalsBorders(BorderStyle.fancy_light)
                .build();
    }

    /**
     * Refresh module cache by rescanning settings.gradle
     */
    @ShellMethod(key = {"refresh", "reload"}, value = "Refresh module cache (rescan settings.gradle)")
    public String refreshModules() {
        try {
            // Counts are taken before and after the reload so the success message can report both.
            // For example, 5 modules before and 6 after are passed as the arguments "5" and "6".
            int beforeCount = moduleManager.getAllModules().size();
            projectContextLoader.reload();
            int afterCount = moduleManager.getAllModules().size();
            // This inner try keeps a failed project structure refresh from failing the command; it
            // is logged and the success message is still returned.
            try {
                // The project root is taken as the process working directory, made absolute and
                // normalized.
                Path projectDir = Path.of("").toAbsolutePath().normalize();
                ProjectContext context = projectContextLoader.scanProject(projectDir);
                Utils.doProjectStructureRefresh(context, projectDir);
            } catch (Exception e) {
                log.warn("fail refresh project.yaml", e);
            }
            return i18n.getMessage("module.refresh.success",
                    String.valueOf(beforeCount), String.valueOf(afterCount));
        } catch (Exception e) {
            // Any exception from counting or reloading becomes the localized failure message,
            // carrying the exception's message text.
            return i18n.getMessage("module.refresh.failed", e.getMessage());
        }
    }

    /**
     * Show current wire module information
     */
    @ShellMethod(key = {"info", "wire-info"}, value = "Show wire module information")
    @ShellMethodAvailability("isInWireModule")
    public Table showWireInfo() {
        // A null context is reported as a missing hope-wire.json in the current wire module.
        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
        if (wireContext == null) {
            return new TableBuilder(new ArrayTableModel(new String[][]{
                    {"No hope-wire.json found in current wire module"}
            }))
                    .addOutlineBorder(BorderStyle.fancy_light)
                    .build();
        }

        List<String[]> rows = new ArrayList<>();
        // The header row goes in first, so every property row added by addRowIfNotNull follows it.
        rows.add(new String[]{"Property", "Value"});

        // Basic information
        addRowIfNotNull(rows, "Package Name", wireContext.getPackageName());
        addRowIfNotNull(rows, "Name", wireContext.getName());
        addRowIfNotNull(rows, "Application", wireContext.getApplication());
        addRowIfNotNull(rows, "Module", wireContext.getModule());
        addRowIfNotNull(rows, "Domain", wireContext.getDomain());
        addRowIfNotNull(rows, "Description", wireContext.getDescription());
        // Type is converted with toString only when present; passing null makes the helper drop
        // the row.
        addRowIfNotNull(rows, "Type", wireContext.getType() != null ? wireContext.getType().toString() : null);

        // Artifact information
        if (wireContext.getArtifact() != null) {
            addRowIfNotNull(rows, "Artifact Group", wireContext.getArtifact().getGroupId());
            addRowIfNotNull(rows, "Artifact ID", wireContext.getArtifact().getArtifactId());
            addRowIfNotNull(rows, "Artifact Version", wireContext.getArtifact().getVersion());
        }

        // Deprecation information
        rows.add(new String[]{"Deprecated", String.valueOf(wireContext.isDeprecated())});
        // The Deprecated row is added even when false, but the detail rows appear only for
        // deprecated modules.
        if (wireContext.isDeprecated()) {
            addRowIfNotNull(rows, "Deprecated By", wireContext.getDeprecatedBy());
            addRowIfNotNull(rows, "Deprecated Reason", wireContext.getDeprecatedReason());
            addRowIfNotNull(rows, "Deprecated Since", wireContext.getDeprecatedSince());
        }

        // Audit information
        addRowIfNotNull(rows, "Created By", wireContext.getCreatedBy());
        addRowIfNotNull(rows, "Created At", wireContext.getCreatedAt());
        addRowIfNotNull(rows, "Updated By", wireContext.getUpdatedBy());
        addRowIfNotNull(rows, "Updated At", wireContext.getUpdatedAt());

        // API Root
        addRowIfNotNull(rows, "API Root", wireContext.getApiRoot());

        // Passing a zero-length array makes toArray allocate one sized to the collected rows.
        String[][] data = rows.toArray(new String[0][]);
        TableModel model = new ArrayTableModel(data);
        TableBuilder tableBuilder = new TableBuilder(model);

        return tableBuilder
                .addHeaderAndVerticalsBorders(BorderStyle.fancy_light)
                .build();
    }

    /**
     * Helper method to add row only if value is not null or empty
     */
    private void addRowIfNotNull(List<String[]> rows, String property, String value) {
        // Null, empty and whitespace-only values are skipped, so a value of "  " produces no row
        // at all.
        if (value != null && !value.trim().isEmpty()) {
            rows.add(new String[]{property, value});
        }
    }

    /**
     * List all APIs in current wire module
     */
    @ShellMethod(key = {"la", "list-apis"}, value = "List all APIs in current wire module")
    @ShellMethodAvailability("isInWireModule")
    public Table listApis() {
        // Get WireContext
        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
        // The same missing-context message as info is shown here, since the artifact needed below
        // comes from this context.
        if (wireContext == null) {
            return new TableBuilder(new ArrayTableModel(new String[][]{
                    {"No hope-wire.json found in current wire module"}
            }))
                    .addOutlineBorder(BorderStyle.fancy_light)
                    .build();
        }

        // Get Artifact from WireContext
        Artifact artifact = wireContext.getArtifact();
        // PathResolver needs the artifact to locate apihug.json, so without it there is nothing to
        // read.
        if (artifact == null) {
            return new TableBuilder(new ArrayTableModel(new String[][]{
                    {"No artifact information found in WireContext"}
            }))
                    .addOutlineBorder(BorderStyle.fancy_light)
                    .build();
        }

        // Get relative path to apihug.json
        String relativePath = PathResolver.latestApiHug(artifact);

        // Get current module directory
        Optional<Path> moduleDir = moduleManager.getCurrentModuleDirectory();
        // The module directory is the base for the resource path built below, so its absence ends
        // the command.
        if (moduleDir.isEmpty()) {
            return new TableBuilder(new ArrayTableModel(new String[][]{
                    {"Cannot get current module directory"}
            }))
                    .addOutlineBorder(BorderStyle.fancy_light)
                    .build();
        }

        // Build full path to apihug.json
        Path apihugJsonPath = moduleDir.get()
                .resolve("src").resolve("main").resolve("resources")
                .resolve(relativePath);

        // The file sits under the module's src/main/resources. A module at /p/m with relative path
        // x/apihug.json is read from /p/m/src/main/resources/x/apihug.json, but only the relative
        // path appears in the not-found message.
        File apihugJsonFile = apihugJsonPath.toFile();
        if (!apihugJsonFile.exists()) {
            return new TableBuilder(new ArrayTableModel(new String[][]{
                    {"apihug.json not found at: " + relativePath}
            }))
                    .addOutlineBorder(BorderStyle.fancy_light)
                    .build();
        }

        // Read errors and JSON mapping errors both end up in the catch below as a one-cell failure
        // table.
        try {
            // Parse apihug.json into ApiHugCollector
            ApiHugCollector collector = Utils.MAPPER.readValue(apihugJsonFile, ApiHugCollector.class);

            // A null or empty services map ends the command before any rows are built.
            if (collector.getServices() == null || collector.getServices().isEmpty()) {
                return new TableBuilder(new ArrayTableModel(new String[][]{
                        {"No services found"}
                }))
                        .addOutlineBorder(BorderStyle.fancy_light)
                        .build();
            }

            // Build table data
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"Service", "Method", "HTTP Method", "Path"});

            // Each method gets its own row with the service name repeated, and null name, HTTP
            // method or path fields are shown as empty strings.
            for (Map.Entry<String, Service> entry : collector.getServices().entrySet()) {
                String serviceName = entry.getKey();
                Service service = entry.getValue();

                // Services without items add no rows rather than an empty placeholder line.
                if (service.getItems() == null || service.getItems().isEmpty()) {
                    continue;
                }

                for (ServiceMethod method : service.getItems()) {
                    rows.add(new String[]{
                            serviceName,
                            method.getName() != null ? method.getName() : "",
                            method.getHttpMethod() != null ? method.getHttpMethod().toString() : "",
                            method.getPath() != null ? method.getPath() : ""
                    });
                }
            }

            // Only the header remains when every service had no items, so a message table is
            // returned instead.
            if (rows.size() == 1) {
                // Only header, no data
                return new TableBuilder(new ArrayTableModel(new String[][]{
                        {"No methods found"}
                }))
                        .addOutlineBorder(BorderStyle.fancy_light)
                        .build();
            }

            String[][] data = rows.toArray(new String[0][]);
            TableModel model = new ArrayTableModel(data);
            return new TableBuilder(model)
                    .addHeaderAndVerticalsBorders(BorderStyle.fancy_light)
                    .build();

        } catch (Exception e) {
            return new TableBuilder(new ArrayTableModel(new String[][]{
                    {"Failed to parse apihug.json: " + e.getMessage()}
            }))
                    .addOutlineBorder(BorderStyle.fancy_light)
                    .build();
        }
    }

    /**
     * List dependencies of current wire module
     */
    @ShellMethod(key = {"ld", "list-deps"}, value = "List dependencies of current wire module (from hope-stub.yaml)")
    @ShellMethodAvailability("isInWireModule")
    public Table listDependencies() {
        // The stub module YAML supplies the declared services and the subset treated as enabled.
        YamlModule yamlModule = stubModuleService.getCurrentStubModuleYaml();

        // A dead YAML module is reported the same way as a missing hope-stub.yaml.
        if (yamlModule == null || yamlModule.isDead()) {
            return new TableBuilder(new ArrayTableModel(new String[][]{
                    {"No hope-stub.yaml found in current wire module"}
            }))
                    .addOutlineBorder(BorderStyle.fancy_light)
                    .build();
        }

        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Service", "Method", "Enabled"});

        // Get allServices and qualifyServices to determine which methods are enabled
        Map<String, List<String>> allServices = yamlModule.getServices();
        // qualifyServices gives the enabled methods per service key, and each declared method
        // below is matched against this map.
        Map<String, List<String>> qualifiedServices = yamlModule.qualifyServices();

        // A null or empty services map adds no rows, so the "No services defined" table is
        // returned further down.
        if (allServices != null && !allServices.isEmpty()) {
            // Iterate through all services
            for (Map.Entry<String, List<String>> entry : allServices.entrySet()) {
                String serviceClass = entry.getKey();
                List<String> methods = entry.getValue();

                if (methods == null || methods.isEmpty()) {
                    continue;
                }

                // Iterate through all methods for this service
                for (String method : methods) {
                    // Names are trimmed and a trailing "+" is removed before display and lookup.
                    // For example, " create+ " becomes "create", and it is marked enabled only if
                    // "create" appears in the qualified list for the same service class.
                    String methodName = method.trim();
                    // Remove "+" suffix for display purposes
                    String displayMethod = methodName.endsWith("+")
                        ? methodName.substring(0, methodName.length() - 1).trim()
                        : methodName;

                    // Check if this method is in qualifyServices (enabled)
                    boolean isEnabled = false;
                    // A service that is missing from the qualified map shows all of its methods as
                    // disabled.
                    if (qualifiedServices.containsKey(serviceClass)) {
                        List<String> qualifiedMethods = qualifiedServices.get(serviceClass);
                        // Check if the display method is in the qualified (enabled) list
                        isEnabled = qualifiedMethods.contains(displayMethod);
                    }

                    // The last column is a check mark for enabled methods and a cross for the
                    // rest.
                    rows.add(new String[]{serviceClass, displayMethod, isEnabled ? "✓" : "✗"});
                }
            }
        }

        // Only the header is left when no service listed any methods.
        if (rows.size() == 1) {
            // Only header, no data
            return new TableBuilder(new ArrayTableModel(new String[][]{
                    {"No services defined in hope-stub.yaml"}
            }))
                    .addOutlineBorder(BorderStyle.fancy_light)
                    .build();
        }

        String[][] data = rows.toArray(new String[0][]);
        TableModel model = new ArrayTableModel(data);
        TableBuilder tableBuilder = new TableBuilder(model);

        return tableBuilder
                .addHeaderAndVerticalsBorders(BorderStyle.fancy_light)
                .build();
    }

    /**
     * Generate wire artifacts
     */
    @ShellMethod(key = {"wire-gen", "wire"}, value = "Generate wire artifacts")
    @ShellMethodAvailability("isInWireModule")
    public String generateWire(
            @ShellOption(value = {"-f", "--force"}, defaultValue = "true", help = "Run wire in non-swift(force) mode") boolean force) {
        // Execute wire task
        System.out.println("Starting wire generation...");

        // Build swift flag based on force option (force=true means swift=false, force=false means swift=true)
        String swiftFlag = force ? "-Dswift=false" : "-Dswift=true";

        // Runs the Gradle "wire" task in the background with tests excluded, plain console and
        // quiet output, printing each output line with a prefix as it arrives. The force flag
        // inverts into the swift property: with the default true, -Dswift=false is passed.
        taskExecutionService.executeGradleTaskAsync("wire",
                line -> {
                    // Print output in real-time (print each line as it arrives)
                    System.out.println("[wire-gen] " + line);
                }, "-x", "test", swiftFlag, "--console=plain", "-q");

        // This message is returned as soon as the task is handed off, before generation finishes.
        return "Wire generation started in background. Check console for progress.";
    }


    /**
     * Check if user is in a module context
     */
    public Availability isInModule() {
        // Referenced by name from @ShellMethodAvailability on cd.. and back; the unavailable text
        // tells the user to cd into a module first.
        return moduleManager.isInModule()
                ? Availability.available()
                : Availability.unavailable("You are not in a module context. Use 'cd <module-name>' first.");
    }

    /**
     * Check if current module is a wire module
     */
    public Availability isInWireModule() {
        // Referenced by name from the wire commands (info, la, ld, wire); only the current
        // module's hope type decides availability.
        return moduleManager.isCurrentModuleHopeType()
                ? Availability.available()
                : Availability.unavailable("Current module is not a wire module. Use 'ls' to see available modules.");
    }

}
