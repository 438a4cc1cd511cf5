/*
 * Runs an interactive terminal dialogue that builds a ProtoServiceModel around a GenericService:
 * service name, path and description, then one or more methods, then a package path and a .proto
 * file name. Each method is filled by a fixed sequence of prompts covering HTTP verb, path,
 * request and response classes, several yes/no flags, optional parameters and a priority. Numbered
 * menus go through promptChoice, which asks again until it gets an in-range number or an empty
 * line that selects the default. Request and response class prompts use a separate completing
 * LineReader when the module manager reports a current module directory, and may replace a typed
 * ID with a resolved class name.
 */
package hope.common.repl.generator.flow;

import hope.common.meta.compile.WireContext;
import hope.common.proto.swagger.JSONSchema;
import hope.common.proto.swagger.Parameter;
import hope.common.repl.completer.ComponentJLineCompleter;
import hope.common.repl.context.ApiHugContextLoader;
import hope.common.repl.generator.model.GenericMethod;
import hope.common.repl.generator.model.GenericParameter;
import hope.common.repl.generator.model.GenericService;
import hope.common.repl.generator.model.ProtoServiceModel;
import hope.common.repl.generator.validator.ProtoNameValidator;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.module.ModuleManager;
import hope.common.service.Priority;
import hope.common.service.api.ServiceMethod;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.jline.utils.AttributedStyle;

import tools.jackson.databind.ObjectMapper;

/**
 * ProtoServiceFlow - Orchestrates the creation of a @ApiHugService object
 */
public class ProtoServiceFlow {

    private final Terminal terminal;
    /**
     * Shared reader for every prompt except the component-class prompts, which build their own
     * completing reader on the same terminal.
     */
    private final LineReader lineReader;
    private final WireContext wireContext;
    private final I18nService i18n;
    /**
     * Asked for the current module directory on each component-class prompt; when it has none,
     * both completion and ID resolution are skipped.
     */
    private final ModuleManager moduleManager;
    /**
     * Passed to the component completer and the context loader; this class does not use it
     * directly.
     */
    private final ObjectMapper objectMapper;

    /**
     * Constructor
     *
     * @param terminal      Terminal for output
     * @param lineReader    LineReader for input
     * @param wireContext   Wire context
     * @param i18nService   I18n service
     * @param moduleManager Module manager for component completion
     * @param objectMapper  Object mapper
     */
    public ProtoServiceFlow(Terminal terminal, LineReader lineReader, WireContext wireContext, I18nService i18nService, ModuleManager moduleManager, ObjectMapper objectMapper) {
        this.terminal = terminal;
        this.lineReader = lineReader;
        this.wireContext = wireContext;
        this.i18n = i18nService;
        this.moduleManager = moduleManager;
        this.objectMapper = objectMapper;
    }

    /**
     * Execute the service creation flow
     *
     * @return ProtoServiceModel with all collected information
     */
    public ProtoServiceModel execute() throws IOException {
        // The GenericService is attached to the model before it is filled, so the steps below
        // populate it in place.
        ProtoServiceModel model = new ProtoServiceModel();
        GenericService genericService = new GenericService();

        model.setWireContext(wireContext);
        model.setGenericService(genericService);

        // Step 1: Service basic info
        printTitle(i18n.getMessage("proto.service.create.title"));
        genericService.setName(promptServiceName());
        genericService.setPath(promptServicePath());
        genericService.setDescription(promptDescription());

        // Step 2: Methods
        genericService.setMethods(promptMethods());

        // Step 3: Package and file name
        model.setPackageName(promptPackage());
        model.setProtoFileName(promptProtoFileName());

        return model;
    }

    private String promptServiceName() throws IOException {
        String name = null;
        // Service names use the same message-name validator as objects and loop until accepted,
        // printing the invalid-name message after each rejection.
        while (!ProtoNameValidator.isValidMessageName(name)) {
            name = lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.prompt.name"))).trim();
            if (!ProtoNameValidator.isValidMessageName(name)) {
                printError(i18n.getMessage("proto.service.prompt.name.invalid"));
            }
        }
        return name;
    }

    private String promptServicePath() throws IOException {
        // Not validated: an empty line gives an empty path.
        return lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.prompt.path"))).trim();
    }

    private String promptDescription() throws IOException {
        return lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.prompt.description"))).trim();
    }

    private List<GenericMethod> promptMethods() throws IOException {
        List<GenericMethod> methods = new ArrayList<>();
        int methodCount = 1;
        boolean addMore = true;

        // At least one method is always collected. The continue question uses promptYesNo, whose
        // default is no, so pressing Enter ends the list.
        while (addMore) {
            printHeader(i18n.getMessage("proto.service.method.header", methodCount));

            GenericMethod method = promptMethod();
            methods.add(method);
            printSuccess(i18n.getMessage("proto.service.method.success"));

            addMore = promptYesNo(i18n.getMessage("proto.service.method.continue"));
            methodCount++;
        }

        return methods;
    }

    /**
     * Each answer is written to the method as soon as it is read, so the prompt order here is the
     * order the user sees.
     */
    private GenericMethod promptMethod() throws IOException {
        GenericMethod method = new GenericMethod();

        // Method name
        method.setName(promptMethodName());

        // HTTP method
        method.setType(promptHttpMethod());

        // Method path
        method.setPath(promptMethodPath());

        // Description
        String methodDesc = lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.method.description"))).trim();
        method.setDescription(methodDesc);

        // Request class with tab completion
        method.setRequestClz(promptComponentClass(i18n.getMessage("proto.service.method.requestClz")));

        // Response class with tab completion
        method.setResponseClz(promptComponentClass(i18n.getMessage("proto.service.method.responseClz")));

        // Pageable response
        boolean isPageable = promptYesNo(i18n.getMessage("proto.service.method.pageableResponse"));
        // A yes on pageable sets responseArray to false without asking; only a no answer leads to
        // the array question.
        method.setPageableResponse(isPageable);

        // Response array (only if not pageable)
        if (isPageable) {
            method.setResponseArray(false);  // Pageable response is NOT an array
        } else {
            boolean isResponseArray = promptYesNo(i18n.getMessage("proto.service.method.responseArray"));
            method.setResponseArray(isResponseArray);
        }

        // Response raw unwrapped
        boolean isRawUnwrapped = promptYesNo(i18n.getMessage("proto.service.method.responseRawUnwrapped"));
        method.setResponseRawUnwrapped(isRawUnwrapped);

        // Request array
        boolean isRequestArray = promptYesNo(i18n.getMessage("proto.service.method.requestArray"));
        method.setRequestArray(isRequestArray);

        // Pass by original request
        boolean isPassByOriginalRequest = promptYesNo(i18n.getMessage("proto.service.method.passByOriginalRequest"));
        method.setPassByOriginalRequest(isPassByOriginalRequest);

        // Pass by original response
        boolean isPassByOriginalResponse = promptYesNo(i18n.getMessage("proto.service.method.passByOriginalResponse"));
        method.setPassByOriginalResponse(isPassByOriginalResponse);

        // Parameters
        boolean addParams = promptYesNo(i18n.getMessage("proto.service.method.addParameters"));
        // setParameters is called only after a yes; on the default no answer, parameters are not
        // set here.
        if (addParams) {
            method.setParameters(promptParameters());
        }

        // Priority
        method.setPriority(promptPriority());

        return method;
    }

    private String promptMethodName() throws IOException {
        String name = null;
        // Only emptiness is checked here, not the name validator used for the service name.
        while (name == null || name.trim().isEmpty()) {
            name = lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.method.name"))).trim();
            if (name.isEmpty()) {
                printError(i18n.getMessage("proto.service.method.name.invalid"));
            }
        }
        return name;
    }

    private ServiceMethod.HttpMethod promptHttpMethod() throws IOException {
        printInfo("");
        printInfo(i18n.getMessage("proto.service.method.httpMethod.prompt"));
        printInfo("  1. GET");
        printInfo("  2. POST");
        printInfo("  3. PUT");
        printInfo("  4. PATCH");
        printInfo("  5. DELETE");

        // Empty input selects 2, which maps to POST; answers 1 to 5 map to the listed verbs in
        // order.
        int choice = promptChoice(1, 5, 2);
        return switch (choice) {
            case 1 -> ServiceMethod.HttpMethod.GET;
            case 2 -> ServiceMethod.HttpMethod.POST;
            case 3 -> ServiceMethod.HttpMethod.PUT;
            case 4 -> ServiceMethod.HttpMethod.PATCH;
            case 5 -> ServiceMethod.HttpMethod.DELETE;
            default -> ServiceMethod.HttpMethod.POST;
        };
    }

    private String promptMethodPath() throws IOException {
        return lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.method.path"))).trim();
    }

    private Priority promptPriority() throws IOException {
        printInfo("");
        printInfo(i18n.getMessage("proto.service.method.priority.prompt"));
        printInfo("  1. LOW");
        printInfo("  2. MIDDLE");
        printInfo("  3. HIGH");
        printInfo("  4. CRITICAL");
        printInfo("  5. FATAL");

        // Empty input selects 2, which maps to MIDDLE.
        int choice = promptChoice(1, 5, 2);
        return switch (choice) {
            case 1 -> Priority.LOW;
            case 2 -> Priority.MIDDLE;
            case 3 -> Priority.HIGH;
            case 4 -> Priority.CRITICAL;
            case 5 -> Priority.FATAL;
            default -> Priority.MIDDLE;
        };
    }

    private String promptComponentClass(String promptMessage) throws IOException {
        printInfo("");
        printInfo(i18n.getMessage("proto.service.method.component.hint"));

        // If no module context, fall back to regular input without completion
        Optional<Path> moduleDirOpt = moduleManager.getCurrentModuleDirectory();
        // Without a current module there is no completer and no ID resolution: an empty answer
        // returns null, anything else is returned trimmed as typed.
        if (moduleDirOpt.isEmpty()) {
            String input = lineReader.readLine(promptPrefix(promptMessage + " (optional)")).trim();
            return input.isEmpty() ? null : input;
        }

        // Create a component completer for this prompt
        ComponentJLineCompleter completer = new ComponentJLineCompleter(wireContext, moduleDirOpt.get(), objectMapper);

        // Create a LineReader with component completer
        LineReader componentReader = LineReaderBuilder.builder()
            .terminal(terminal)
            .appName("component-input")
            .completer(completer)
            .option(LineReader.Option.AUTO_LIST, true)
            .option(LineReader.Option.AUTO_MENU, true)
            .option(LineReader.Option.LIST_AMBIGUOUS, true)
            .option(LineReader.Option.MENU_COMPLETE, false)
            .build();

        // A new reader is built for each prompt on the same terminal, so completion candidates
        // come from the current module directory each time; the options make ambiguous completions
        // list their candidates.
        String input = componentReader.readLine(promptPrefix(promptMessage + " (optional)")).trim();

        // An empty answer means no class and is returned as null.
        if (input.isEmpty()) {
            return null;
        }

        // Try to resolve ID to full class name if possible
        String resolvedClass = resolveComponentClass(input);
        // The resolved value replaces the input only when it is non-null and differs from it; if
        // the resolver maps an ID to a fully qualified class, that class is reported and returned,
        // while a null or identical result keeps the input.
        if (resolvedClass != null && !resolvedClass.equals(input)) {
            printInfo(i18n.getMessage("proto.service.method.component.resolved", input, resolvedClass));
            return resolvedClass;
        }

        return input;
    }

    /**
     * Try to resolve component ID to full class name
     *
     * @param input User input (could be class name or component ID)
     * @return Full class name if resolved, otherwise the input as-is
     */
    private String resolveComponentClass(String input) {
        try {
            // Get current module directory
            Optional<Path> moduleDir = moduleManager.getCurrentModuleDirectory();
            // Checked again here because this method reads the module directory on its own, apart
            // from its caller.
            if (moduleDir.isEmpty()) {  // No module, can't resolve
                return input;
            }

            // Load context and try to resolve
            ApiHugContextLoader loader = new ApiHugContextLoader(wireContext, moduleDir.get(), objectMapper);
            // A loader is built on every call; any exception from building it or resolving falls
            // back to the raw input.
            return loader.resolveComponentClass(input);
        } catch (Exception e) {
            // If resolution fails, just use the input as-is
            return input;
        }
    }

    private List<GenericParameter> promptParameters() throws IOException {
        List<GenericParameter> parameters = new ArrayList<>();
        int paramCount = 1;
        boolean addMore = true;

        // Same pattern as methods: at least one parameter is collected, and an empty continue
        // answer stops the list.
        while (addMore) {
            printInfo(i18n.getMessage("proto.service.parameter.header", paramCount));

            GenericParameter param = promptParameter();
            parameters.add(param);
            printSuccess(i18n.getMessage("proto.service.parameter.success"));

            addMore = promptYesNo(i18n.getMessage("proto.service.parameter.continue"));
            paramCount++;
        }

        return parameters;
    }

    private GenericParameter promptParameter() throws IOException {
        GenericParameter param = new GenericParameter();

        // Name
        String name = lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.parameter.name"))).trim();
        // Parameter names are not validated; an empty line is stored as an empty name.
        param.setName(name);

        // In position
        param.setIn(promptParameterIn());

        // Type
        param.setType(promptParameterType());

        // Repeated
        boolean isRepeated = promptYesNo(i18n.getMessage("proto.service.parameter.repeated"));
        param.setRepeated(isRepeated);

        // Not null
        boolean isNotNull = promptYesNo(i18n.getMessage("proto.service.parameter.notNull"));
        param.setNotNull(isNotNull);

        // Alias (optional)
        String alias = lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.parameter.alias") + " (optional)")).trim();
        // Alias, sample and default value are each set only when the trimmed answer is non-empty,
        // so a blank line skips the setter.
        if (!alias.isEmpty()) {
            param.setAlias(alias);
        }

        // Sample (optional)
        String sample = lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.parameter.sample") + " (optional)")).trim();
        if (!sample.isEmpty()) {
            param.setSample(sample);
        }

        // Default value (optional)
        String defaultValue = lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.parameter.defaultValue") + " (optional)")).trim();
        if (!defaultValue.isEmpty()) {
            param.setDefaultValue(defaultValue);
        }

        return param;
    }

    private Parameter.IN promptParameterIn() throws IOException {
        printInfo("");
        printInfo(i18n.getMessage("proto.service.parameter.in.prompt"));
        printInfo("  1. QUERY");
        printInfo("  2. PATH");
        printInfo("  3. HEADER");
        printInfo("  4. COOKIE");

        // Empty input selects 1, which maps to QUERY.
        int choice = promptChoice(1, 4, 1);
        return switch (choice) {
            case 1 -> Parameter.IN.QUERY;
            case 2 -> Parameter.IN.PATH;
            case 3 -> Parameter.IN.HEADER;
            case 4 -> Parameter.IN.COOKIE;
            default -> Parameter.IN.QUERY;
        };
    }

    private JSONSchema.JSONSchemaFormat promptParameterType() throws IOException {
        printInfo("");
        printInfo(i18n.getMessage("proto.service.parameter.type.prompt"));
        printInfo("  1. STRING");
        printInfo("  2. DOUBLE");
        printInfo("  3. INTEGER");
        printInfo("  4. BOOLEAN");
        printInfo("  5. LONG");

        // Empty input selects 1, which maps to STRING.
        int choice = promptChoice(1, 5, 1);
        return switch (choice) {
            case 1 -> JSONSchema.JSONSchemaFormat.STRING;
            case 2 -> JSONSchema.JSONSchemaFormat.DOUBLE;
            case 3 -> JSONSchema.JSONSchemaFormat.INTEGER;
            case 4 -> JSONSchema.JSONSchemaFormat.BOOLEAN;
            case 5 -> JSONSchema.JSONSchemaFormat.LONG;
            default -> JSONSchema.JSONSchemaFormat.STRING;
        };
    }

    private String promptPackage() throws IOException {
        printHeader(i18n.getMessage("proto.service.header.package"));

        // Shown for context only; the returned value is the relative path typed by the user.
        String basePackage = wireContext.getPackageName();

        printInfo(i18n.getMessage("proto.service.package.info", basePackage));
        printInfo(i18n.getMessage("proto.service.package.hint"));
        printInfo(i18n.getMessage("proto.service.package.final", basePackage));

        String relativePath = null;
        while (relativePath == null || relativePath.trim().isEmpty()) {
            relativePath = lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.package.label"))).trim();
            if (relativePath.isEmpty()) {
                printError(i18n.getMessage("proto.service.package.empty"));
            }
        }
        return relativePath;
    }

    private String promptProtoFileName() throws IOException {
        printHeader(i18n.getMessage("proto.service.header.file"));
        printInfo(i18n.getMessage("proto.service.file.hint"));

        String fileName = null;
        // Loops until a non-empty answer arrives, adding .proto when missing, e.g. 'order' becomes
        // 'order.proto' and 'order.proto' is kept.
        while (fileName == null || fileName.trim().isEmpty()) {
            fileName = lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.file.label"))).trim();

            if (fileName.isEmpty()) {
                printError(i18n.getMessage("proto.service.file.label") + " cannot be empty");
            } else if (!fileName.endsWith(".proto")) {
                fileName = fileName + ".proto";
            }
        }
        return fileName;
    }

    // ========== Helper Methods ==========

    private boolean promptYesNo(String message) throws IOException {
        String input = lineReader.readLine(promptPrefix(message + " [y/N]")).trim();
        // Default-no rule: only 'y' or 'yes' in any letter case return true; an empty line, 'n' or
        // any other text returns false.
        return input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes");
    }

    /**
     * Result rules: empty input returns defaultValue without a range check, and a parseable number
     * within [min, max] is returned. Anything else prints the range error and asks again by
     * calling itself; e.g. with min 1 and max 5, '7' and 'abc' both ask again while '3' returns 3.
     */
    private int promptChoice(int min, int max, int defaultValue) throws IOException {
        String input = lineReader.readLine(promptPrefix(i18n.getMessage("proto.service.choice.prompt") + " [default: " + defaultValue + "]")).trim();

        if (input.isEmpty()) {
            return defaultValue;
        }

        try {
            int choice = Integer.parseInt(input);
            if (choice >= min && choice <= max) {
                return choice;
            }
        } catch (NumberFormatException ignored) {
        }

        printError(i18n.getMessage("proto.service.choice.invalid", min, max));
        return promptChoice(min, max, defaultValue);
    }

    private void printTitle(String title) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.bold().foreground(AttributedStyle.CYAN));
        sb.append("\n\ud83d\udcdd " + title + "\n");
        sb.append("\u2501".repeat(50) + "\n");
        // Flush so the output appears before the next blocking readLine.
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    private void printHeader(String title) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.bold().foreground(AttributedStyle.CYAN));
        sb.append("\n\u2501\u2501\u2501 " + title + " \u2501\u2501\u2501\n");
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    private void printInfo(String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.YELLOW));
        // An empty message prints a blank line without the info marker, which the menus use as a
        // spacer before their lists.
        sb.append(message.isEmpty() ? "" : "\u2139 " + message);
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    private void printError(String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.RED));
        sb.append("\u2717 " + message);
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    private void printSuccess(String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN));
        sb.append("\u2713 " + message);
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    /**
     * Returns the styled prompt text for readLine to draw rather than printing it.
     */
    private String promptPrefix(String label) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN));
        sb.append("\u27a4 " + label + ": ");
        return sb.toAnsi();
    }
}
