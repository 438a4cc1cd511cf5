/*
 * Runs an interactive terminal dialogue that builds one ProtoFieldModel from a series of JLine
 * prompts. execute fixes the order. The chosen type decides whether a component class is asked for
 * (a null format) or whether basic and optional advanced validations follow. The repeated answer,
 * collected earlier, later gates the array settings inside the advanced step. All prompts share
 * the injected LineReader and Terminal, except the component-class prompt, which builds its own
 * completing reader when a module is active. The type and name prompts repeat until they get valid
 * input, while numeric and menu answers that fail to parse print an error and leave that setting
 * unset.
 */
package hope.common.repl.generator.flow;

import hope.common.meta.compile.WireContext;
import hope.common.proto.swagger.DateFormat;
import hope.common.proto.swagger.JSONSchema.JSONSchemaFormat;
import hope.common.proto.swagger.JSONSchema.TimeConstraintType;
import hope.common.repl.completer.ComponentJLineCompleter;
import hope.common.repl.context.ApiHugContextLoader;
import hope.common.repl.generator.model.ProtoFieldModel;
import hope.common.repl.generator.model.ProtoType;
import hope.common.repl.generator.model.ProtoValidation;
import hope.common.repl.generator.validator.ProtoNameValidator;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.module.ModuleManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jline.reader.EndOfFileException;
import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.reader.UserInterruptException;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.jline.utils.AttributedStyle;

import tools.jackson.databind.ObjectMapper;

/**
 * Proto Field 创建流程
 * <p>
 * 引导用户逐步填写
 * Field 的所有必需和可选属性，包括基础信息、基础验证、高级模式等功能。
 *
 */
public class ProtoFieldFlow {

    /**
     * Used by every print helper and, when a module is active, handed to the separate completing
     * reader in promptComponentClass.
     */
    private final Terminal terminal;
    /**
     * Reads every prompt except the completing component-class prompt; a JLine interrupt or
     * end-of-file raised by it is not swallowed and propagates out of execute.
     */
    private final LineReader lineReader;
    private final I18nService i18n;
    /**
     * Passed to both the completer and the context loader; resolveComponentClass falls back to the
     * raw input when it or its artifact is null.
     */
    private final WireContext wireContext;
    /**
     * Asked for the current module directory on each component-class prompt and on each
     * resolution; an empty result switches to plain input without completion.
     */
    private final ModuleManager moduleManager;
    /**
     * Forwarded unchanged to the completer and to the context loader.
     */
    private final ObjectMapper objectMapper;

    /**
     * Only stores the collaborators as given; no prompt is shown and nothing is read until execute
     * runs.
     */
    public ProtoFieldFlow(
        Terminal terminal,
        LineReader lineReader,
        I18nService i18nService,
        WireContext wireContext,
        ModuleManager moduleManager,
        ObjectMapper objectMapper) {
        this.terminal = terminal;
        this.lineReader = lineReader;
        this.i18n = i18nService;
        this.wireContext = wireContext;
        this.moduleManager = moduleManager;
        this.objectMapper = objectMapper;
    }

    /**
     * 执行 Field 创建流程
     *
     * @return 完整的 ProtoFieldModel
     * @throws IOException IO异常
     */
    public ProtoFieldModel execute() throws IOException {
        // A fresh model per call, so one flow instance can run execute repeatedly; any setting the
        // user skips keeps whatever the model starts with.
        ProtoFieldModel field = new ProtoFieldModel();

        printHeader(i18n.getMessage("proto.create.header.object"));

        // 1. 输入 field 类型
        JSONSchemaFormat selectedType = promptType();
        // The type is set first because both the reference branch and the validation branch below
        // depend on it, and promptBasicValidations reads it back from the model.
        field.setType(selectedType);

        // 2. 如果是 REFERENCE 类型，需要输入 reference 组件类名
        if (selectedType == null) {
            // A null format marks a reference field, which gets a component class instead of
            // validations; the class itself can be null when no module is active and the input was
            // blank.
            String referenceClass = promptComponentClass();
            field.setReference(referenceClass);
        }

        // 3. 输入 field 名称
        field.setName(promptFieldName());

        // 4. 输入 description
        field.setDescription(promptDescription());

        // 5. 是否是 repeated
        field.setRepeated(promptRepeated());

        // 6. 基础验证
        if (selectedType != null) {
            // Reached only for non-null formats, after repeated has been recorded, because
            // promptAdvancedSettings later reads field.isRepeated() to decide on the array
            // prompts.
            promptBasicValidations(field);

            // 7. 是否高级模式
            if (promptAdvancedMode()) {
                // 8. 高级设置
                promptAdvancedSettings(field);
            }
        }

        return field;
    }

    /**
     * Lists every ProtoType with a 1-based number and returns the schema format of the entry
     * picked either by its number or by its proto name; for example input 3 selects allTypes[2],
     * input 0 yields index -1 and the range error, and a word is matched against the names.
     */
    private JSONSchemaFormat promptType() throws IOException {
        printInfo(i18n.getMessage("proto.create.field.type.available"));
        ProtoType[] allTypes = ProtoType.values();
        for (int i = 0; i < allTypes.length; i++) {
            terminal.writer().println("  " + (i + 1) + ". " + allTypes[i].getDisplayName());
        }
        terminal.writer().flush();

        // The loop leaves once a listed entry is chosen (REFERENCE gives a null format); every bad
        // input prints an error and asks again.
        ProtoType chosen = null;
        while (chosen == null) {
            try {
                // A failed read is reported as empty input and the prompt repeats; Ctrl-C and
                // Ctrl-D end the flow.
                String input = lineReader.readLine(
                    promptPrefix(i18n.getMessage("proto.create.field.type.prompt", allTypes.length))
                ).trim();

                if (input.isEmpty()) {
                    printError(i18n.getMessage("proto.create.field.type.empty"));
                    continue;
                }

                try {
                    // Subtracting one maps the displayed numbering onto array indexes, so input 1
                    // gives index 0 and input equal to allTypes.length gives the last entry.
                    int index = Integer.parseInt(input) - 1;
                    if (index < 0 || index >= allTypes.length) {
                        printError(i18n.getMessage("proto.create.field.type.invalid.range", allTypes.length));
                        continue;
                    }
                    chosen = allTypes[index];
                } catch (NumberFormatException e) {
                    // Non-numeric input falls back to a name lookup; the first proto name equal to
                    // the input ignoring case wins, so typing a name in upper case still matches,
                    // and no match prints the invalid-name error and loops.
                    boolean valid = false;
                    for (ProtoType pt : allTypes) {
                        if (pt.getProtoName().equalsIgnoreCase(input)) {
                            chosen = pt;
                            valid = true;
                            break;
                        }
                    }
                    if (!valid) {
                        printError(i18n.getMessage("proto.create.field.type.invalid.name", input));
                    }
                }
            } catch (UserInterruptException | EndOfFileException e) {
                throw e;
            } catch (Exception e) {
                printError(i18n.getMessage("proto.create.field.type.empty"));
            }
        }
        // chosen is non-null here because the loop exits only after an assignment; the format it
        // returns may itself be null, which execute treats as a reference.
        return chosen.getSchemaFormat();
    }

    /**
     * 输入 Field 名称
     */
    private String promptFieldName() throws IOException {
        String name = null;
        // Keeps asking until ProtoNameValidator accepts the trimmed text, printing the
        // invalid-name error after each rejected attempt; surrounding spaces are removed before
        // validation.
        while (!ProtoNameValidator.isValidFieldName(name)) {
            name = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.name"))).trim();
            if (!ProtoNameValidator.isValidFieldName(name)) {
                printError(i18n.getMessage("proto.create.field.name.invalid"));
            }
        }
        return name;
    }

    /**
     * 输入 Description
     */
    private String promptDescription() throws IOException {
        // Any text, including an empty line, is accepted and stored trimmed; the description is
        // not validated.
        return lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.description"))).trim();
    }

    /**
     * 输入 Component 类名（当 field 类型为 REFERENCE 时）
     * 支持Tab自动补全
     */
    private String promptComponentClass() {
        // Reached only for null-format fields; its labels are fixed English text, not i18n
        // messages.
        printInfo("");
        printInfo("Please select or input reference component class:");

        Optional<Path> moduleDirOpt = moduleManager.getCurrentModuleDirectory();
        // With no module there is nothing to complete against, so blank input returns null here
        // instead of retrying as the completing branch below does.
        if (moduleDirOpt.isEmpty()) {
            // 如果没有模块激活，直接输入
            String input = lineReader.readLine(promptPrefix("Component class name")).trim();
            return input.isEmpty() ? null : input;
        }

        // A new completer and reader are built on every call, including each retry, so completion
        // uses the module directory current at that moment.
        ComponentJLineCompleter completer = new ComponentJLineCompleter(
            wireContext,
            moduleDirOpt.get(),
            objectMapper
        );

        // 创建支持自动补全的LineReader
        LineReader componentReader = LineReaderBuilder.builder()
            .terminal(terminal)
            .appName("component-input")
            .completer(completer)
            .option(LineReader.Option.AUTO_LIST, true)
            .option(LineReader.Option.AUTO_MENU, true)
            .option(LineReader.Option.LIST_AMBIGUOUS, true)
            .option(LineReader.Option.MENU_COMPLETE, false)
            .build();

        // The dedicated reader shares the terminal but keeps this completer off the main
        // lineReader; candidate listing and menus are switched on, while MENU_COMPLETE stays off.
        String input = componentReader.readLine(
            promptPrefix("Component class name (support Tab completion)")
        ).trim();

        if (input.isEmpty()) {
            printError("Reference type must specify a component class!");
            // Blank input re-enters this method, which repeats the module check and rebuilds the
            // reader before asking again.
            return promptComponentClass(); // 递归重试
        }

        // 尝试解析完整类名
        String resolvedClass = resolveComponentClass(input);
        // The resolved name replaces the input only when it is non-null and differs from it; a
        // name the loader returns unchanged, or a null result, leaves the typed input as the
        // answer with no message.
        if (resolvedClass != null && !resolvedClass.equals(input)) {
            printInfo("✅ Resolved '" + input + "' to full class name: " + resolvedClass);
            return resolvedClass;
        }

        return input;
    }

    /**
     * 解析组件类名（支持简单类名和完整类名）
     */
    private String resolveComponentClass(String input) {
        // Every failure path yields the input unchanged: a null wireContext or artifact, no
        // current module, or any exception while building the loader or resolving.
        try {
            if (wireContext == null || wireContext.getArtifact() == null) {
                return input;
            }

            Optional<Path> moduleDir = moduleManager.getCurrentModuleDirectory();
            if (moduleDir.isEmpty()) {
                return input;
            }

            // A loader is created per call from the same three inputs the completer uses, so
            // nothing is cached between resolutions.
            ApiHugContextLoader loader = new ApiHugContextLoader(wireContext, moduleDir.get(), objectMapper);
            return loader.resolveComponentClass(input);
        } catch (Exception e) {
            // 解析失败时返回原始输入
            return input;
        }
    }

    /**
     * 选择验证规则(可多选) - 已废弃
     */
    @Deprecated
    private List<ProtoValidation> promptValidations() throws IOException {
        List<ProtoValidation> validations = new ArrayList<>();

        printInfo("验证规则 (输入编号,用空格分隔,回车完成):");
        ProtoValidation[] allValidations = ProtoValidation.values();
        for (int i = 0; i < allValidations.length; i++) {
            terminal.writer().println("  " + (i + 1) + ". " + allValidations[i].getDisplayName());
        }
        terminal.writer().flush();

        String input = lineReader.readLine(promptPrefix("选择验证规则 [1-" + allValidations.length + "]")).trim();
        // Blank input returns the empty list, not null.
        if (input.isEmpty()) {
            return validations;
        }

        // Numbers are split on whitespace and kept in input order; non-numeric or out-of-range
        // tokens are dropped without a message and repeats are kept, so input 1 3 x 99 1 yields
        // entries 0, 2 and 0.
        String[] indices = input.split("\\s+");
        for (String indexStr : indices) {
            try {
                int index = Integer.parseInt(indexStr) - 1;
                if (index >= 0 && index < allValidations.length) {
                    validations.add(allValidations[index]);
                }
            } catch (NumberFormatException ignored) {
                // 忽略无效输入
            }
        }

        return validations;
    }

    /**
     * 基础验证设置
     * 根据字段类型提供不同的验证选项
     */
    private void promptBasicValidations(ProtoFieldModel field) throws IOException {
        // Only STRING and the four numeric formats get prompts here; any other non-null format
        // prints the heading and returns without asking anything.
        JSONSchemaFormat type = field.getType();

        printInfo(i18n.getMessage("proto.create.field.validation.basic"));

        // string 类型
        if (type == JSONSchemaFormat.STRING) {
            // notEmpty 验证
            if (promptYesNo(i18n.getMessage("proto.create.field.validation.notEmpty"))) {
                field.setNotEmpty(true);
            }

            // notBlank 验证
            if (promptYesNo(i18n.getMessage("proto.create.field.validation.notBlank"))) {
                field.setNotBlank(true);
            }

            // email 验证
            if (promptYesNo(i18n.getMessage("proto.create.field.validation.email"))) {
                field.setEmail(true);
            }

            // minLength
            String minLen = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.validation.minLength"))).trim();
            // An empty answer skips the setting; a non-integer such as 5a prints the
            // invalid-number error and leaves minLength unset, and the flow moves on without
            // asking again.
            if (!minLen.isEmpty()) {
                try {
                    field.setMinLength(Integer.parseInt(minLen));
                } catch (NumberFormatException e) {
                    printError(i18n.getMessage("proto.create.field.validation.invalidNumber"));
                }
            }

            // maxLength
            String maxLen = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.validation.maxLength"))).trim();
            if (!maxLen.isEmpty()) {
                try {
                    field.setMaxLength(Integer.parseInt(maxLen));
                } catch (NumberFormatException e) {
                    printError(i18n.getMessage("proto.create.field.validation.invalidNumber"));
                }
            }
        }

        // 数字类型
        if (type == JSONSchemaFormat.INTEGER || type == JSONSchemaFormat.LONG ||
            type == JSONSchemaFormat.DOUBLE || type == JSONSchemaFormat.FLOAT) {
            // min
            String minVal = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.validation.min"))).trim();
            // Same pattern as the string lengths: blank skips, a parsed int is stored, and text
            // that fails Integer.parseInt reports the error and leaves min unset.
            if (!minVal.isEmpty()) {
                try {
                    field.setMin(Integer.parseInt(minVal));
                } catch (NumberFormatException e) {
                    printError(i18n.getMessage("proto.create.field.validation.invalidNumber"));
                }
            }

            // max
            String maxVal = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.validation.max"))).trim();
            if (!maxVal.isEmpty()) {
                try {
                    field.setMax(Integer.parseInt(maxVal));
                } catch (NumberFormatException e) {
                    printError(i18n.getMessage("proto.create.field.validation.invalidNumber"));
                }
            }
        }
    }

    /**
     * 是否进入高级模式
     */
    private boolean promptAdvancedMode() throws IOException {
        printInfo("");
        String input = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.advanced.ask"))).trim();
        // Only y or yes, in any case, opens the advanced step; an empty answer or anything else
        // declines it.
        return input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes");
    }

    /**
     * 高级设置
     * 根据字段类型提供高级验证和 Mock 规则设置
     */
    private void promptAdvancedSettings(ProtoFieldModel field) throws IOException {
        printHeader(i18n.getMessage("proto.create.header.advanced"));

        // Each type block is tested on its own, and the array and mock prompts follow for any
        // non-null type, so a repeated STRING field is asked string settings, then array settings,
        // then the mock question.
        JSONSchemaFormat type = field.getType();

        // 数字类型的高级设置
        if (type == JSONSchemaFormat.INTEGER || type == JSONSchemaFormat.LONG ||
            type == JSONSchemaFormat.DOUBLE || type == JSONSchemaFormat.FLOAT) {
            promptNumberAdvancedValidations(field);
        }

        // string 类型的高级设置
        if (type == JSONSchemaFormat.STRING) {
            promptStringAdvancedValidations(field);
        }

        // 时间类型的高级设置
        if (type == JSONSchemaFormat.DATE || type == JSONSchemaFormat.DATE_TIME) {
            promptDateTimeValidations(field);
        }

        // 数组的高级设置
        if (field.isRepeated()) {
            // Array settings depend on the repeated flag set earlier in execute, not on the
            // format.
            promptArrayValidations(field);
        }

        // Mock 规则设置（所有类型都可以设置）
        if (promptYesNo(i18n.getMessage("proto.create.field.advanced.mock.ask"))) {
            promptMockRules(field);
        }
    }

    /**
     * 数字类型的高级验证
     */
    private void promptNumberAdvancedValidations(ProtoFieldModel field) throws IOException {
        printInfo(i18n.getMessage("proto.create.field.advanced.number"));

        // exclusiveMin
        if (promptYesNo(i18n.getMessage("proto.create.field.advanced.exclusiveMin"))) {
            // Both exclusive flags are only set to true here; a no answer leaves the model
            // untouched.
            field.setExclusiveMin(true);
        }

        // exclusiveMax
        if (promptYesNo(i18n.getMessage("proto.create.field.advanced.exclusiveMax"))) {
            field.setExclusiveMax(true);
        }

        // digitInteger
        String digitInt = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.advanced.digitInteger"))).trim();
        // Digit counts follow the same rule as the other numeric prompts: blank skips, a
        // non-integer reports the error and skips, and there is no retry.
        if (!digitInt.isEmpty()) {
            try {
                field.setDigitInteger(Integer.parseInt(digitInt));
            } catch (NumberFormatException e) {
                printError(i18n.getMessage("proto.create.field.validation.invalidNumber"));
            }
        }

        // digitFraction
        String digitFrac = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.advanced.digitFraction"))).trim();
        if (!digitFrac.isEmpty()) {
            try {
                field.setDigitFraction(Integer.parseInt(digitFrac));
            } catch (NumberFormatException e) {
                printError(i18n.getMessage("proto.create.field.validation.invalidNumber"));
            }
        }
    }

    /**
     * String 类型的高级验证
     */
    private void promptStringAdvancedValidations(ProtoFieldModel field) throws IOException {
        printInfo(i18n.getMessage("proto.create.field.advanced.string"));

        // pattern
        String pattern = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.advanced.pattern"))).trim();
        // The pattern is stored as typed after trimming; it is not compiled or checked here.
        if (!pattern.isEmpty()) {
            field.setPattern(pattern);
        }
    }

    /**
     * 时间类型的高级验证
     * 支持选择 TimeConstraintType 和 DateFormat
     */
    private void promptDateTimeValidations(ProtoFieldModel field) throws IOException {
        printInfo(i18n.getMessage("proto.create.field.advanced.datetime"));

        // TimeConstraintType 选择
        printInfo(i18n.getMessage("proto.create.field.advanced.datetime.constraint"));
        printInfo("  " + i18n.getMessage("proto.create.field.advanced.datetime.constraint.1"));
        printInfo("  " + i18n.getMessage("proto.create.field.advanced.datetime.constraint.2"));
        printInfo("  " + i18n.getMessage("proto.create.field.advanced.datetime.constraint.3"));
        printInfo("  " + i18n.getMessage("proto.create.field.advanced.datetime.constraint.4"));

        String constraintInput = lineReader.readLine(
            promptPrefix(i18n.getMessage("proto.create.field.advanced.datetime.constraint.prompt"))
        ).trim();
        // Numbers 1 to 4 map to FUTURE, FUTURE_OR_PRESENT, PAST and PAST_OR_PRESENT; for example 3
        // gives PAST, while 0, 5 or a word print invalidChoice and leave the constraint unset.
        if (!constraintInput.isEmpty()) {
            try {
                int choice = Integer.parseInt(constraintInput);
                TimeConstraintType constraintType = null;
                switch (choice) {
                    case 1 -> constraintType = TimeConstraintType.FUTURE;
                    case 2 -> constraintType = TimeConstraintType.FUTURE_OR_PRESENT;
                    case 3 -> constraintType = TimeConstraintType.PAST;
                    case 4 -> constraintType = TimeConstraintType.PAST_OR_PRESENT;
                    default -> {
                        printError(i18n.getMessage("proto.create.field.advanced.datetime.invalidChoice"));
                    }
                }
                if (constraintType != null) {
                    field.setTimeConstraintType(constraintType);
                }
            } catch (NumberFormatException e) {
                printError(i18n.getMessage("proto.create.field.advanced.datetime.invalidChoice"));
            }
        }

        // DateFormat 选择
        printInfo(i18n.getMessage("proto.create.field.advanced.datetime.format"));
        printInfo("  " + i18n.getMessage("proto.create.field.advanced.datetime.format.1"));
        printInfo("  " + i18n.getMessage("proto.create.field.advanced.datetime.format.2"));
        printInfo("  " + i18n.getMessage("proto.create.field.advanced.datetime.format.3"));
        printInfo("  " + i18n.getMessage("proto.create.field.advanced.datetime.format.4"));
        printInfo("  " + i18n.getMessage("proto.create.field.advanced.datetime.format.5"));

        String formatInput = lineReader.readLine(
            promptPrefix(i18n.getMessage("proto.create.field.advanced.datetime.format.prompt"))
        ).trim();
        // Same scheme for the format menu with choices 1 to 5; for example 5 selects
        // SLASH_YYYY_MM_DD, and any other number or non-numeric text sets nothing.
        if (!formatInput.isEmpty()) {
            try {
                int choice = Integer.parseInt(formatInput);
                DateFormat dateFormat = null;
                switch (choice) {
                    case 1 -> dateFormat = DateFormat.ISO_LOCAL_DATE_TIME;
                    case 2 -> dateFormat = DateFormat.ISO_LOCAL_DATE;
                    case 3 -> dateFormat = DateFormat.ISO_LOCAL_TIME;
                    case 4 -> dateFormat = DateFormat.YYYY_MM_DD_HH_MM_SS;
                    case 5 -> dateFormat = DateFormat.SLASH_YYYY_MM_DD;
                    default -> {
                        printError(i18n.getMessage("proto.create.field.advanced.datetime.invalidChoice"));
                    }
                }
                if (dateFormat != null) {
                    field.setDateFormat(dateFormat);
                }
            } catch (NumberFormatException e) {
                printError(i18n.getMessage("proto.create.field.advanced.datetime.invalidChoice"));
            }
        }

        // customizedDateFormat (可选)
        String customFormat = lineReader.readLine(
            promptPrefix(i18n.getMessage("proto.create.field.advanced.datetime.custom"))
        ).trim();
        // The custom format is asked whatever the menu choice was, so both a DateFormat and a
        // customized string can end up set on the model.
        if (!customFormat.isEmpty()) {
            field.setCustomizedDateFormat(customFormat);
        }
    }

    /**
     * 数组类型的高级验证
     */
    private void promptArrayValidations(ProtoFieldModel field) throws IOException {
        printInfo(i18n.getMessage("proto.create.field.advanced.array"));

        // itemsMinLength
        String itemsMin = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.advanced.array.minLength"))).trim();
        // Blank skips and a non-integer prints the invalid-number error; the same applies to
        // itemsMaxLength below.
        if (!itemsMin.isEmpty()) {
            try {
                field.setItemsMinLength(Integer.parseInt(itemsMin));
            } catch (NumberFormatException e) {
                printError(i18n.getMessage("proto.create.field.validation.invalidNumber"));
            }
        }

        // itemsMaxLength
        String itemsMax = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.advanced.array.maxLength"))).trim();
        if (!itemsMax.isEmpty()) {
            try {
                field.setItemsMaxLength(Integer.parseInt(itemsMax));
            } catch (NumberFormatException e) {
                printError(i18n.getMessage("proto.create.field.validation.invalidNumber"));
            }
        }

        // itemsUnique
        if (promptYesNo(i18n.getMessage("proto.create.field.advanced.array.unique"))) {
            field.setItemsUnique(true);
        }
    }

    /**
     * Mock 规则设置
     */
    private void promptMockRules(ProtoFieldModel field) throws IOException {
        printInfo(i18n.getMessage("proto.create.field.advanced.mock.title"));

        // sample
        String sample = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.advanced.mock.sample"))).trim();
        if (!sample.isEmpty()) {
            // Sample and default value are free text kept as trimmed strings; blank answers leave
            // them unset.
            field.setSample(sample);
        }

        // defaultValue
        String defaultVal = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.advanced.mock.default"))).trim();
        if (!defaultVal.isEmpty()) {
            field.setDefaultValue(defaultVal);
        }
    }

    /**
     * 提示输入 yes/no 选择
     *
     * @param message 提示消息
     * @return true 表示用户输入 y/yes，false 表示用户输入其他内容
     */
    private boolean promptYesNo(String message) throws IOException {
        // The [y/N] suffix marks no as the default: only y or yes, in any case, return true, so an
        // empty line counts as no.
        String input = lineReader.readLine(promptPrefix(message + " [y/N]")).trim();
        return input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes");
    }

    /**
     * 是否是 repeated
     */
    private boolean promptRepeated() throws IOException {
        String input = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.field.repeated"))).trim();
        // Parsed the same way as promptYesNo, but the question text comes entirely from the i18n
        // message with no suffix appended.
        return input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes");
    }

    // ========== 工具方法 ==========

    private void printHeader(String title) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.bold().foreground(AttributedStyle.CYAN));
        // The embedded newlines plus println leave blank space around the bold cyan title.
        sb.append("\n━━━ " + title + " ━━━\n");
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    private void printInfo(String message) {
        // Each line is flushed at once; printInfo with an empty string is used elsewhere just to
        // emit a blank line.
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.YELLOW));
        sb.append(message);
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    private void printError(String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.RED));
        // Errors get a cross-mark prefix and are flushed immediately so they appear before the
        // next prompt is drawn.
        sb.append("✗ " + message);
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    private String promptPrefix(String label) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN));
        sb.append("➤ " + label + ": ");
        // Returns the styled text rather than printing it, because callers pass it to readLine as
        // the prompt; for example the label Name becomes a green "➤ Name: ".
        return sb.toAnsi();
    }
}
