package hope.common.repl.commands;

import hope.common.meta.artifact.Artifact;
import hope.common.meta.compile.WireContext;
import hope.common.repl.completer.ApiCompleter;
import hope.common.repl.completer.ComponentCompleter;
import hope.common.repl.model.ApiHugCollector;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.wire.WireModuleService;
import hope.common.service.api.Component;
import hope.common.service.api.Service;
import hope.common.service.api.ServiceMethod;
import hope.common.utils.PathResolver;

import java.io.File;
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

import tools.jackson.databind.ObjectMapper;

/**
 * API information commands for querying apihug.json files within wire modules.
 * 
 * <p>This component provides shell commands to retrieve and display information about
 * APIs (methods) and components (messages/enums/entities) defined in the apihug.json file of a wire module.
 * It is only available when the current module is a wire module.</p>
 * 
 * <p><b>Available Commands:</b></p>
 * <ul>
 *   <li>{@code api/api-info} - Get detailed information about a specific API method</li>
 *   <li>{@code component/comp} - Get detailed information about enums/entities/messages</li>
 * </ul>
 * 
 * <p><b>File Location:</b></p>
 * <p>The apihug.json file is resolved from the WireContext artifact via {@link PathResolver#latestApiHug},
 * relative to the module's {@code src/main/resources} directory.</p>
 * 
 * <p><b>Features:</b></p>
 * <ul>
 *   <li>Fuzzy matching support for method and component names</li>
 *   <li>Tab completion for API methods</li>
 *   <li>Multiple matches display</li>
 *   <li>Detailed API method information (HTTP method, path, streaming, etc.)</li>
 *   <li>Component/Enum/Entity information</li>
 * </ul>
 * 
 * <p><b>Examples:</b></p>
 * <pre>
 * # Get information about a specific API method
 * {@code login:> api --methodName UserLogin}
 * 
 * # Fuzzy search for methods containing "User"
 * {@code login:> api --methodName User}
 * 
 * # List all components
 * {@code login:> component}
 * 
 * # Get specific component information
 * {@code login:> component --name UserType}
 * 
 * # Search for components containing "User"
 * {@code login:> comp --name User}
 * </pre>
 * 
 * <p><b>Requirements:</b></p>
 * <ul>
 *   <li>Current module must be a wire module</li>
 *   <li>WireContext must contain valid artifact information</li>
 *   <li>apihug.json file must exist at the resolved location</li>
 * </ul>
 * 
 * <p><b>Availability:</b> Commands are only available when the current module is a wire module.
 * The {@link #isInWireModule()} method ensures this constraint.</p>
 * 
 * @see WireModuleService
 * @see ModuleManager
 * @see ApiHugCollector
 * @see WireContext
 */
@ShellComponent("Api show api information")
public class ApihugApiCommands {
	
    private final static Logger logger = LoggerFactory.getLogger(ApihugApiCommands.class);
	
    private final ModuleManager moduleManager;
    private final WireModuleService wireModuleService;
    private final ObjectMapper objectMapper;
	
	public ApihugApiCommands(ModuleManager moduleManager, WireModuleService wireModuleService, ObjectMapper objectMapper) {
        this.moduleManager = moduleManager;
        this.wireModuleService = wireModuleService;
        this.objectMapper = objectMapper;
	}
	
    /**
     * Get information about a specific API method defined in apihug.json.
     * 
     * <p>This command searches the apihug.json file for API methods and displays detailed
     * information including HTTP method, path, streaming options, request/response types, etc.</p>
     * 
     * <p><b>Fuzzy Matching:</b></p>
     * <p>The command supports fuzzy matching for method names. If an exact match or a single
     * match is found, detailed information is displayed. If multiple matches are found, a list of
     * matching methods is shown.</p>
     * 
     * <p><b>Tab Completion:</b></p>
     * <p>The method name option supports tab completion through {@link ApiCompleter}.</p>
     * 
     * <p><b>Examples:</b></p>
     * <pre>
     * # Get information about a specific method (exact match)
     * {@code login:> api --methodName UserLogin}
     * 
     * # Search for methods containing "User" (fuzzy match)
     * {@code login:> api --methodName User}
     * 
     * # Use default empty string to see available services
     * {@code login:> api}
     * </pre>
     * 
     * <p><b>Requirements:</b></p>
     * <ul>
     *   <li>Current module must be a wire module</li>
     *   <li>WireContext must contain valid artifact information</li>
     *   <li>apihug.json file must exist</li>
     * </ul>
     * 
     * @param methodName the API method name or fuzzy search pattern (supports tab completion)
     * @return a Table displaying the API method information, matching methods list, or error message
     */
	@ShellMethod(
            key = { "api", "api-info" },
            value = "Get information about a specific API (supports fuzzy matching)"
        )
	@ShellMethodAvailability("isInWireModule")
	public Table apiInfo(
			@ShellOption(
					value = { "--methodName", "-m" }, 
					valueProvider = ApiCompleter.class,
					defaultValue = "") String methodName) {
		
		// Get WireContext from current wire module
		WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
		// Both commands repeat the same checks in the same order. Each returns a one-cell error
		// table rather than throwing, so the shell always prints a result.
		if (wireContext == null) {
			return this.buildErrorTable("No hope-wire.json found in current wire module");
		}
		
		// Get artifact information
		Artifact artifact = wireContext.getArtifact();
		if (artifact == null) {
			return this.buildErrorTable("No artifact information found in WireContext");
		}
		
		// Construct apihug.json path using PathResolver
		String relativePath = PathResolver.latestApiHug(artifact);
		
		// Get current module directory
		Optional<Path> moduleDir = moduleManager.getCurrentModuleDirectory();
		if (moduleDir.isEmpty()) {
			return this.buildErrorTable("Cannot get current module directory");
		}
		
		// The apihug.json location is the module directory, then src/main/resources, then the path
		// from PathResolver. For example, module /work/login and relative path x/apihug.json give
		// /work/login/src/main/resources/x/apihug.json.
		Path apihugJsonPath = moduleDir.get().resolve("src").resolve("main").resolve("resources").resolve(relativePath);
		
		File apihugJsonFile = apihugJsonPath.toFile();
		// This checks only that the path exists. The file is parsed on every call and never
		// cached, so edits to apihug.json show up on the next command.
		if (!apihugJsonFile.exists()) {
			return this.buildErrorTable("apihug.json not found at: " + relativePath + 
					"\nFull path: " + apihugJsonPath);
		}
		
		// Everything from parsing to table building sits in this try, so a runtime failure while
		// building a table is also reported as a parse failure.
		try {
			// Parse apihug.json
			ApiHugCollector collector = objectMapper.readValue(apihugJsonFile, ApiHugCollector.class);
			
			// Find matching methods
			List<ServiceMethod> matchedMethods = this.findMethodsByName(collector, methodName);
			
			// An empty or blank methodName always lands here, because findMethodsByName returns no
			// matches for it. So a bare "api" prints the service keys, not a list of methods.
			if (matchedMethods.isEmpty()) {
				return this.buildErrorTable("No API method matching '" + methodName + "' found in apihug.json" +
						"\nAvailable services: " + (collector.getServices() != null ? collector.getServices().keySet() : "none"));
			}
			
			// Exact matches never reach this branch, because findMethodsByName returns a single
			// element for them.
			if (matchedMethods.size() > 1) {
				// Multiple matches - show list
				return this.buildMatchedMethodsTable(matchedMethods, methodName);
			}
			
			// Single match - show detailed info
			return this.buildMethodInfoTable(matchedMethods.get(0), methodName);
			
		} catch (Exception e) {
			// The full path and stack trace go to the log. The user sees only the exception
			// message.
			logger.error("Failed to parse apihug.json at: {}", apihugJsonPath, e);
			return this.buildErrorTable("Failed to parse apihug.json: " + e.getMessage());
		}
	}
	
    /**
     * Get information about components (messages, enums, entities) defined in apihug.json.
     * 
     * <p>This command searches the apihug.json file for components and displays detailed
     * information including type information, flags (enum class, error enum, etc.),
     * deprecated status, and nested items count.</p>
     * 
     * <p><b>Fuzzy Matching:</b></p>
     * <p>The command supports fuzzy matching for component names. If an exact match or a single
     * match is found, detailed information is displayed. If multiple matches are found, a list of
     * matching components is shown. Without a name, all components are listed.</p>
     * 
     * <p><b>Examples:</b></p>
     * <pre>
     * # List all components
     * {@code login:> component}
     * 
     * # Get information about a specific enum/entity (exact match)
     * {@code login:> component --name UserType}
     * 
     * # Search for components containing "User" (fuzzy match)
     * {@code login:> component --name User}
     * 
     * # Use short alias
     * {@code login:> comp --name AuthenticationRequest}
     * </pre>
     * 
     * <p><b>Displayed Information:</b></p>
     * <p>Detailed view includes:</p>
     * <ul>
     *   <li>Class name and type</li>
     *   <li>Deprecated status</li>
     *   <li>Enum flags (enum class, error enum, authority enum)</li>
     *   <li>Proto source information</li>
     *   <li>Description and title</li>
     *   <li>Nested items count</li>
     *   <li>Versions count</li>
     * </ul>
     * 
     * <p><b>Requirements:</b></p>
     * <ul>
     *   <li>Current module must be a wire module</li>
     *   <li>WireContext must contain valid artifact information</li>
     *   <li>apihug.json file must exist</li>
     * </ul>
     * 
     * @param componentName the component class name, simple name, or fuzzy search pattern (optional)
     * @return a Table displaying component information, matching components list, or error message
     */
	@ShellMethod(
            key = { "component", "comp" },
            value = "Get information about components (message/enum/entity)"
        )
	@ShellMethodAvailability("isInWireModule")
	public Table componentInfo(
			@ShellOption(
					value = { "--name", "-n" }, 
					valueProvider = ComponentCompleter.class,
					defaultValue = "") String componentName) {
		
		// Get WireContext from current wire module
		WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
		if (wireContext == null) {
			return this.buildErrorTable("No hope-wire.json found in current wire module");
		}
		
		// Get artifact information
		Artifact artifact = wireContext.getArtifact();
		if (artifact == null) {
			return this.buildErrorTable("No artifact information found in WireContext");
		}
		
		// Construct apihug.json path using PathResolver
		String relativePath = PathResolver.latestApiHug(artifact);
		
		// Get current module directory
		Optional<Path> moduleDir = moduleManager.getCurrentModuleDirectory();
		if (moduleDir.isEmpty()) {
			return this.buildErrorTable("Cannot get current module directory");
		}
		
		Path apihugJsonPath = moduleDir.get().resolve("src").resolve("main").resolve("resources").resolve(relativePath);
		
		File apihugJsonFile = apihugJsonPath.toFile();
		if (!apihugJsonFile.exists()) {
			return this.buildErrorTable("apihug.json not found at: " + relativePath + 
					"\nFull path: " + apihugJsonPath);
		}
		
		try {
			// Parse apihug.json
			ApiHugCollector collector = objectMapper.readValue(apihugJsonFile, ApiHugCollector.class);
			
			// A blank name must be handled before findComponentsByName, which returns an empty
			// list for blank input. Otherwise "component" with no name would report no match
			// instead of listing everything.
			if (componentName == null || componentName.trim().isEmpty()) {
				// List all components
				return this.buildComponentListTable(collector);
			}
			
			// Find matching components
			List<Map.Entry<String, Component>> matchedComponents = this.findComponentsByName(collector, componentName);
			
			// Unlike apiInfo, this error reports only the number of components, not their names.
			if (matchedComponents.isEmpty()) {
				return this.buildErrorTable("No component matching '" + componentName + "' found in apihug.json" +
						"\nAvailable components: " + (collector.getComponents() != null ? collector.getComponents().size() : 0));
			}
			
			if (matchedComponents.size() > 1) {
				// Multiple matches - show list
				return this.buildMatchedComponentsTable(matchedComponents, componentName);
			}
			
			// Single match - show detailed info
			return this.buildComponentInfoTable(matchedComponents.get(0));
			
		} catch (Exception e) {
			logger.error("Failed to parse apihug.json at: {}", apihugJsonPath, e);
			return this.buildErrorTable("Failed to parse apihug.json: " + e.getMessage());
		}
	}
	
	// ==================== Method Helpers ====================
	
	/**
	 * Find API methods by name using fuzzy matching.
	 */
	private List<ServiceMethod> findMethodsByName(ApiHugCollector collector, String methodName) {
		List<ServiceMethod> matched = new ArrayList<>();
		
		if (collector.getServices() == null) {
			return matched;
		}
		
		// A blank name matches nothing. Without this check, the trimmed empty pattern would be
		// contained in every name and match them all.
		if (methodName == null || methodName.trim().isEmpty()) {
			return matched;
		}
		
		// The fuzzy pattern is trimmed and lower-cased. The exact comparison below uses the
		// untrimmed, case-sensitive methodName, so " UserLogin" or "userlogin" can only match
		// fuzzily.
		String searchPattern = methodName.toLowerCase().trim();
		
		// Services are visited in the map's iteration order. The first exact hit wins, even if
		// another service has a method with the same name.
		for (Map.Entry<String, Service> entry : collector.getServices().entrySet()) {
			Service service = entry.getValue();
			if (service.getItems() != null) {
				for (ServiceMethod method : service.getItems()) {
					if (method.getName() != null) {
						// Exact match
						if (method.getName().equals(methodName)) {
							// An exact match discards any fuzzy matches collected so far and stops
							// the search. For example, "UserLogin" returns just that method, even
							// though "UserLoginV2" also contains the text.
							matched.clear();
							matched.add(method);
							return matched;
						}
						// Fuzzy match
						if (method.getName().toLowerCase().contains(searchPattern)) {
							// A fuzzy match is a case-insensitive substring test, so "user"
							// matches both "UserLogin" and "GetUser".
							matched.add(method);
						}
					}
				}
			}
		}
		
		return matched;
	}
	
	/**
	 * Build table showing matched methods.
	 */
	private Table buildMatchedMethodsTable(List<ServiceMethod> methods, String searchPattern) {
		List<String[]> rows = new ArrayList<>();
		
		// ArrayTableModel has no separate header. The first row becomes the header through
		// addHeaderAndVerticalsBorders, so it must stay at index 0.
		rows.add(new String[] { "Method Name", "HTTP Method", "Path" });
		
		for (ServiceMethod method : methods) {
			rows.add(new String[] { 
				method.getName() != null ? method.getName() : "",
				method.getHttpMethod() != null ? method.getHttpMethod().toString() : "",
				method.getPath() != null ? method.getPath() : ""
			});
		}
		
		// Null fields become empty strings, so every row keeps three cells.
		String[][] data = rows.toArray(new String[0][]);
		TableModel model = new ArrayTableModel(data);
		TableBuilder builder = new TableBuilder(model);
		
		return builder.addHeaderAndVerticalsBorders(BorderStyle.fancy_light).build();
	}
	
	/**
	 * Build table showing detailed method information.
	 */
	private Table buildMethodInfoTable(ServiceMethod method, String methodName) {
		List<String[]> rows = new ArrayList<>();
		
		rows.add(new String[] { "Property", "Value" });
		
		// Basic info
		this.addRowIfNotNull(rows, "Method Name", method.getName());
		this.addRowIfNotNull(rows, "HTTP Method", method.getHttpMethod() != null ? method.getHttpMethod().toString() : null);
		this.addRowIfNotNull(rows, "Path", method.getPath());
		this.addRowIfNotNull(rows, "Description", method.getDescription());
		// Boolean flags are always listed, even when false. Optional text fields use
		// addRowIfNotNull and disappear when absent.
		rows.add(new String[] { "Deprecated", String.valueOf(method.isDeprecated()) });
		
		// Streaming info
		rows.add(new String[] { "Request Streaming", String.valueOf(method.isRequestStreaming()) });
		rows.add(new String[] { "Response Streaming", String.valueOf(method.isResponseStreaming()) });
		
		// Request/Response
		this.addRowIfNotNull(rows, "Request Type", method.getRequestRef());
		this.addRowIfNotNull(rows, "Response Type", method.getResponseRef());
		
		// Proto source
		if (method.getProtoLine() > 0) {
			// A protoLine of 0 or less is treated as having no source location, so the column is
			// printed only together with a positive line.
			rows.add(new String[] { "Proto Location", "Line " + method.getProtoLine() + ", Column " + method.getProtoColumn() });
		}
		
		// Internal/Multipart
		rows.add(new String[] { "Internal Only", String.valueOf(method.isInternal()) });
		rows.add(new String[] { "Multipart", String.valueOf(method.isMultipart()) });
		
		String[][] data = rows.toArray(new String[0][]);
		TableModel model = new ArrayTableModel(data);
		return new TableBuilder(model).addHeaderAndVerticalsBorders(BorderStyle.fancy_light).build();
	}
	
	/**
	 * Helper to add row only if value is not null/empty.
	 */
	private void addRowIfNotNull(List<String[]> rows, String property, String value) {
		// Blank values are skipped as well as nulls, so whitespace-only descriptions do not
		// produce a row.
		if (value != null && !value.trim().isEmpty()) {
			rows.add(new String[] { property, value });
		}
	}
	
	// ==================== Component Helpers ====================
	
	/**
	 * Build table showing all components.
	 */
	private Table buildComponentListTable(ApiHugCollector collector) {
		// A null map and an empty map give the same error message.
		if (collector.getComponents() == null || collector.getComponents().isEmpty()) {
			return this.buildErrorTable("No components found in apihug.json");
		}
		
		List<String[]> rows = new ArrayList<>();
		// This is the only table with a Deprecated column. The matched-components table omits it.
		rows.add(new String[] { "Class Name", "Type", "Name", "Deprecated" });
		
		for (Map.Entry<String, Component> entry : collector.getComponents().entrySet()) {
			Component component = entry.getValue();
			rows.add(new String[] {
				entry.getKey(),
				component.getType() != null ? component.getType() : "",
				component.getName() != null ? component.getName() : "",
				String.valueOf(component.getDeprecated() != null && component.getDeprecated())
			});
		}
		
		String[][] data = rows.toArray(new String[0][]);
		TableModel model = new ArrayTableModel(data);
		return new TableBuilder(model).addHeaderAndVerticalsBorders(BorderStyle.fancy_light).build();
	}
	
	/**
	 * Find components by name using fuzzy matching.
	 */
	private List<Map.Entry<String, Component>> findComponentsByName(ApiHugCollector collector, String componentName) {
		List<Map.Entry<String, Component>> matched = new ArrayList<>();
		
		if (collector.getComponents() == null) {
			return matched;
		}
		
		if (componentName == null || componentName.trim().isEmpty()) {
			return matched;
		}
		
		String searchPattern = componentName.toLowerCase().trim();
		
		// Components are visited in map order. The key is the full class name, and matching tries
		// the full name, then the simple name, then substrings.
		for (Map.Entry<String, Component> entry : collector.getComponents().entrySet()) {
			String clzName = entry.getKey();
			Component component = entry.getValue();
			
			// Exact match on full class name
			if (clzName.equals(componentName)) {
				matched.clear();
				matched.add(entry);
				return matched;
			}
			
			// Exact match on simple name
			String simpleName = clzName.substring(clzName.lastIndexOf('.') + 1);
			// The simple name is the text after the last dot. For example, "a.b.UserType" gives
			// "UserType". A key with no dot gives lastIndexOf -1, so the substring starts at 0 and
			// keeps the whole key. When two packages share a simple name, the first one visited
			// wins.
			if (simpleName.equals(componentName)) {
				matched.clear();
				matched.add(entry);
				return matched;
			}
			
			// Fuzzy match on class name or simple name
			if (clzName.toLowerCase().contains(searchPattern) || 
			    simpleName.toLowerCase().contains(searchPattern)) {
				// Substring matching is case-insensitive on either form, so one entry is added at
				// most once, even when both forms contain the pattern.
				matched.add(entry);
			}
		}
		
		return matched;
	}
	
	/**
	 * Build table showing matched components.
	 */
	private Table buildMatchedComponentsTable(List<Map.Entry<String, Component>> components, String searchPattern) {
		List<String[]> rows = new ArrayList<>();
		
		rows.add(new String[] { "Class Name", "Type", "Name" });
		
		for (Map.Entry<String, Component> entry : components) {
			Component component = entry.getValue();
			rows.add(new String[] { 
				entry.getKey(),
				component.getType() != null ? component.getType() : "",
				component.getName() != null ? component.getName() : ""
			});
		}
		
		String[][] data = rows.toArray(new String[0][]);
		TableModel model = new ArrayTableModel(data);
		return new TableBuilder(model).addHeaderAndVerticalsBorders(BorderStyle.fancy_light).build();
	}
	
	/**
	 * Build table showing detailed component information.
	 */
	private Table buildComponentInfoTable(Map.Entry<String, Component> entry) {
		String clzName = entry.getKey();
		Component component = entry.getValue();
		
		List<String[]> rows = new ArrayList<>();
		rows.add(new String[] { "Property", "Value" });
		
		// Basic info
		this.addRowIfNotNull(rows, "Class Name", clzName);
		this.addRowIfNotNull(rows, "Type", component.getType());
		this.addRowIfNotNull(rows, "Name", component.getName());
		this.addRowIfNotNull(rows, "Description", component.getDescription());
		this.addRowIfNotNull(rows, "Title", component.getTitle());
		// getDeprecated returns a Boolean that may be null. Checking for null first avoids an
		// unboxing exception and treats a missing value as false.
		rows.add(new String[] { "Deprecated", String.valueOf(component.getDeprecated() != null && component.getDeprecated()) });
		
		// Enum flags
		rows.add(new String[] { "Is Enum", String.valueOf(component.isEnum()) });
		// The three sub-flags are shown only for enums. For non-enums they would be meaningless
		// rows.
		if (component.isEnum()) {
			rows.add(new String[] { "  - Enum Class", String.valueOf(component.isEnumClz()) });
			rows.add(new String[] { "  - Error Enum", String.valueOf(component.isEnumErrorClz()) });
			rows.add(new String[] { "  - Authority Enum", String.valueOf(component.isEnumAuthorityClz()) });
		}
		
		// Proto source
		this.addRowIfNotNull(rows, "Proto From", component.getProtoFrom());
		if (component.getProtoLine() > 0) {
			rows.add(new String[] { "Proto Location", "Line " + component.getProtoLine() + ", Column " + component.getProtoColumn() });
		}
		this.addRowIfNotNull(rows, "Proto Entity", component.getProtoEntity());
		
		// Additional info
		if (component.getItems() != null && !component.getItems().isEmpty()) {
			// The counts are omitted for null or empty lists rather than shown as 0.
			rows.add(new String[] { "Items Count", String.valueOf(component.getItems().size()) });
		}
		if (component.getVersions() != null && !component.getVersions().isEmpty()) {
			rows.add(new String[] { "Versions Count", String.valueOf(component.getVersions().size()) });
		}
		
		String[][] data = rows.toArray(new String[0][]);
		TableModel model = new ArrayTableModel(data);
		return new TableBuilder(model).addHeaderAndVerticalsBorders(BorderStyle.fancy_light).build();
	}
	
	/**
	 * Build error table.
	 */
	private Table buildErrorTable(String errorMessage) {
		// An error table has no header row, so it gets only an outline border. Using
		// addHeaderAndVerticalsBorders here would style the message itself as a header.
		return new TableBuilder(new ArrayTableModel(new String[][] { { errorMessage } }))
				.addOutlineBorder(BorderStyle.fancy_light).build();
	}
	
	/**
	 * Check if current module is a wire module.
	 * 
	 * <p>This method is used as an availability predicate for shell commands.
	 * It ensures that API information commands are only available when the
	 * current module is a wire module.</p>
	 * 
	 * @return Availability.available() if current module is a wire module,
	 *         Availability.unavailable() with explanation otherwise
	 */
	public Availability isInWireModule() {
		// The name of this method is referenced by string in @ShellMethodAvailability on both
		// commands. Renaming it, or making it non-public, breaks the availability check. The check
		// delegates entirely to isCurrentModuleHopeType.
		return moduleManager.isCurrentModuleHopeType() ? 
				Availability.available() : 
				Availability.unavailable("Current module is not a wire module.");
	}

}
