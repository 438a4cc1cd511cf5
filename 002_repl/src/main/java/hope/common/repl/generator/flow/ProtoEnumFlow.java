/*
 * Runs an interactive terminal dialogue that builds a ProtoEnumModel. execute asks, in a fixed
 * order, for the enum name, description, error flag, items, package and proto file name, then
 * returns the filled model. Each prompt reads one trimmed line through the shared LineReader; some
 * prompts loop until the input passes a check, some fall back to a default, and some accept any
 * text. Items are gathered in a loop whose counter becomes each item's index, and the error flag
 * chosen earlier decides whether per-item error properties are asked. All output is written to the
 * Terminal as ANSI-styled lines built with JLine's AttributedStringBuilder.
 */
package hope.common.repl.generator.flow;

import hope.common.meta.compile.WireContext;
import hope.common.proto.constant.Error.Phase;
import hope.common.proto.constant.Error.Severity;
import hope.common.proto.constant.HttpStatus;
import hope.common.repl.generator.model.GenericEnum;
import hope.common.repl.generator.model.GenericEumItem;
import hope.common.repl.generator.model.ProtoEnumModel;
import hope.common.repl.generator.validator.ProtoNameValidator;
import hope.common.repl.i18n.I18nService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.jline.utils.AttributedStyle;

/**
 * 枚举创建流程
 */
public class ProtoEnumFlow {
    private final Terminal terminal;
    /**
     * Source of every user answer; each readLine call blocks until the user submits a line.
     */
    private final LineReader lineReader;
    /**
     * Attached to the returned model, and its package name is shown as the base during the package
     * step.
     */
    private final WireContext wireContext;
    private final I18nService i18n;

    public ProtoEnumFlow(Terminal terminal, LineReader lineReader, WireContext wireContext,
                         I18nService i18nService) {
        this.terminal = terminal;
        this.lineReader = lineReader;
        this.wireContext = wireContext;
        this.i18n = i18nService;
    }

    /**
     * 执行创建流程
     *
     * @return 枚举模型
     */
    public ProtoEnumModel execute() throws IOException {
        // The steps below must keep this order: the error flag has to be known before items are
        // prompted, because promptEnumItems passes it down to decide whether error properties are
        // asked.
        ProtoEnumModel model = new ProtoEnumModel();
        GenericEnum genericEnum = new GenericEnum();
        model.setWireContext(wireContext);
        model.setGenericEnum(genericEnum);

        // Step 1: Enum Name
        printTitle(i18n.getMessage("proto.enum.create.title"));
        genericEnum.setName(promptEnumName());

        // Step 2: Description
        genericEnum.setDescription(promptDescription());

        // Step 3: Is Error?
        boolean isError = promptIsError();
        genericEnum.setError(isError);

        // Step 4: Enum Items
        genericEnum.setItems(promptEnumItems(isError));

        // Step 5: Package
        model.setPackageName(promptPackage());

        // Step 6: File Name
        model.setProtoFileName(promptProtoFileName());

        return model;
    }

    /**
     * 提示用户输入枚举名称
     */
    private String promptEnumName() throws IOException {
        // Starting from null forces the first prompt only if the validator rejects null; if it
        // accepted null, the method would return null without asking.
        String name = null;
        while (!ProtoNameValidator.isValidEnumName(name)) {
            // Trimming happens before validation, so leading or trailing spaces never count
            // against the name.
            name = lineReader.readLine(promptPrefix(i18n.getMessage("proto.enum.prompt.name"))).trim();
            if (!ProtoNameValidator.isValidEnumName(name)) {
                printError(i18n.getMessage("proto.enum.prompt.name.invalid"));
            }
        }
        return name;
    }

    /**
     * 提示用户输入描述
     */
    private String promptDescription() throws IOException {
        // Any text, including an empty line, is accepted as the description.
        return lineReader.readLine(promptPrefix(i18n.getMessage("proto.enum.prompt.description")))
                .trim();
    }

    /**
     * 提示用户是否为错误枚举
     */
    private boolean promptIsError() throws IOException {
        String input = lineReader.readLine(promptPrefix(i18n.getMessage("proto.enum.prompt.isError")))
                .trim();
        // Only "y" or "yes" in any case mean an error enum; empty input means no. This differs
        // from promptConfirm, where empty input means yes.
        return input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes");
    }

    /**
     * 提示用户输入枚举项
     */
    private List<GenericEumItem> promptEnumItems(boolean isError) throws IOException {
        List<GenericEumItem> items = new ArrayList<>();
        // itemCount is only for the displayed header and starts at 1, while autoIndex is stored on
        // the item and starts at 0. They advance together, so the header for item 3 goes with
        // index 2.
        int itemCount = 1;
        int autoIndex = 0;
        boolean addMore = true;

        // The body runs before the first confirmation, so the returned list always holds at least
        // one item.
        while (addMore) {
            printItemHeader(itemCount);
            GenericEumItem item = promptEnumItem(autoIndex, isError);
            items.add(item);

            printSuccess(i18n.getMessage("proto.enum.item.success"));

            // Enter, "y" or "yes" adds another item; any other answer ends the list.
            addMore = promptConfirm(i18n.getMessage("proto.enum.item.continue"));
            itemCount++;
            autoIndex++;
        }

        return items;
    }

    /**
     * 提示用户输入单个枚举项
     */
    private GenericEumItem promptEnumItem(int autoIndex, boolean isError) throws IOException {
        GenericEumItem item = new GenericEumItem();

        item.setName(promptEnumItemName());
        // 自动设置 index（从 0 开始，由循环控制递增）
        item.setIndex(autoIndex);
        item.setCode(promptCode());
        item.setDescription(promptItemDescription());
        item.setDescriptionCN(promptItemDescriptionCN());

        // For non-error enums the tip, phase, severity and status setters are never called on the
        // item.
        if (isError) {
            promptErrorProperties(item);
        }

        return item;
    }

    /**
     * 提示用户输入枚举项名称
     */
    private String promptEnumItemName() throws IOException {
        String name = null;
        while (!ProtoNameValidator.isValidEnumItemName(name)) {
            name = lineReader.readLine(promptPrefix(i18n.getMessage("proto.enum.item.name")))
                    .trim();
            if (!ProtoNameValidator.isValidEnumItemName(name)) {
                printError(i18n.getMessage("proto.enum.item.name.invalid"));
            }
        }
        return name;
    }

    /**
     * 提示用户输入错误码
     */
    private int promptCode() throws IOException {
        // Repeats until the line parses as an int. "-5" is accepted, while "12a" or a value beyond
        // int range such as 3000000000 throws NumberFormatException and prompts again.
        while (true) {
            String input = lineReader.readLine(promptPrefix(i18n.getMessage("proto.enum.item.code")))
                    .trim();
            if (!input.isEmpty()) {
                try {
                    return Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    printError("Invalid number, please try again");
                }
            } else {
                printError("Code cannot be empty");
            }
        }
    }

    /**
     * 提示用户输入枚举项描述（英文）
     */
    private String promptItemDescription() throws IOException {
        return lineReader.readLine(promptPrefix(i18n.getMessage("proto.enum.item.description")))
                .trim();
    }

    /**
     * 提示用户输入枚举项描述（中文）
     */
    private String promptItemDescriptionCN() throws IOException {
        return lineReader.readLine(promptPrefix(i18n.getMessage("proto.enum.item.descriptionCN")))
                .trim();
    }

    /**
     * 提示用户输入错误枚举的错误属性
     */
    private void promptErrorProperties(GenericEumItem item) throws IOException {
        printHeader(i18n.getMessage("proto.enum.error.header"));

        // Tip
        String tip = lineReader.readLine(promptPrefix(i18n.getMessage("proto.enum.error.tip"))).trim();
        // A blank tip leaves the item's tip unset rather than storing an empty string.
        if (!tip.isEmpty()) {
            item.setTip(tip);
        }

        // Phase
        item.setPhase(promptPhase());

        // Severity
        item.setSeverity(promptSeverity());

        // HTTP Status
        item.setStatus(promptHttpStatus());
    }

    /**
     * 提示用户选择 Phase
     */
    private Phase promptPhase() throws IOException {
        printInfo(i18n.getMessage("proto.enum.error.phase"));
        String input = lineReader
                .readLine(promptPrefix(i18n.getMessage("proto.enum.error.phase.prompt"))).trim();

        // Empty input selects DOMAIN. Numbers 1 to 3 map to a phase; any other number (for example
        // 7) or non-numeric text prints an error and also returns DOMAIN without asking again.
        if (input.isEmpty()) {
            return Phase.DOMAIN;
        }

        try {
            int choice = Integer.parseInt(input);
            return switch (choice) {
                case 1 -> Phase.DOMAIN;
                case 2 -> Phase.SERVICE;
                case 3 -> Phase.CONTROLLER;
                default -> {
                    printError("Invalid choice, using default: DOMAIN");
                    yield Phase.DOMAIN;
                }
            };
        } catch (NumberFormatException e) {
            printError("Invalid number, using default: DOMAIN");
            return Phase.DOMAIN;
        }
    }

    /**
     * 提示用户选择 Severity
     */
    private Severity promptSeverity() throws IOException {
        printInfo(i18n.getMessage("proto.enum.error.severity"));
        String input = lineReader
                .readLine(promptPrefix(i18n.getMessage("proto.enum.error.severity.prompt"))).trim();

        // The default is WARN, which is choice 2 rather than choice 1; out-of-range numbers and
        // non-numeric text fall back to it without asking again.
        if (input.isEmpty()) {
            return Severity.WARN;
        }

        try {
            int choice = Integer.parseInt(input);
            return switch (choice) {
                case 1 -> Severity.LOW;
                case 2 -> Severity.WARN;
                case 3 -> Severity.ERROR;
                case 4 -> Severity.FATAL;
                default -> {
                    printError("Invalid choice, using default: WARN");
                    yield Severity.WARN;
                }
            };
        } catch (NumberFormatException e) {
            printError("Invalid number, using default: WARN");
            return Severity.WARN;
        }
    }

    /**
     * 提示用户选择 HttpStatus
     */
    private HttpStatus promptHttpStatus() throws IOException {
        printInfo(i18n.getMessage("proto.enum.error.httpStatus"));
        String input = lineReader
                .readLine(promptPrefix(i18n.getMessage("proto.enum.error.httpStatus.prompt"))).trim();

        // Empty input, choice 1, any other number and non-numeric text all end as BAD_REQUEST;
        // only 2 and 3 pick a different status.
        if (input.isEmpty()) {
            return HttpStatus.BAD_REQUEST;
        }

        try {
            int choice = Integer.parseInt(input);
            return switch (choice) {
                case 1 -> HttpStatus.BAD_REQUEST;
                case 2 -> HttpStatus.NOT_FOUND;
                case 3 -> HttpStatus.INTERNAL_SERVER_ERROR;
                default -> {
                    printError("Invalid choice, using default: BAD_REQUEST");
                    yield HttpStatus.BAD_REQUEST;
                }
            };
        } catch (NumberFormatException e) {
            printError("Invalid number, using default: BAD_REQUEST");
            return HttpStatus.BAD_REQUEST;
        }
    }

    /**
     * 提示用户输入包名
     */
    private String promptPackage() throws IOException {
        printHeader(i18n.getMessage("proto.create.header.package"));

        // The base package is only displayed here; the method returns just the user's relative
        // part and does not join it with the base.
        String basePackage = wireContext.getPackageName();
        printInfo(i18n.getMessage("proto.create.package.info", basePackage));
        printInfo(i18n.getMessage("proto.create.package.hint"));
        printInfo(i18n.getMessage("proto.create.package.final", basePackage));

        String relativePath = null;
        // Loops until a non-empty line is entered, printing an error after each empty one.
        while (relativePath == null || relativePath.trim().isEmpty()) {
            relativePath = lineReader
                    .readLine(promptPrefix(i18n.getMessage("proto.create.package.label")))
                    .trim();
            if (relativePath.isEmpty()) {
                printError(i18n.getMessage("proto.create.package.empty"));
            }
        }

        return relativePath;
    }

    /**
     * 提示用户输入文件名
     */
    private String promptProtoFileName() throws IOException {
        printHeader(i18n.getMessage("proto.create.header.file"));
        printInfo(i18n.getMessage("proto.create.file.hint"));

        String fileName = null;
        while (fileName == null || fileName.trim().isEmpty()) {
            fileName = lineReader
                    .readLine(promptPrefix(i18n.getMessage("proto.create.file.label")))
                    .trim();
            // A name without the ".proto" suffix gets it appended, so "order_error" becomes
            // "order_error.proto". The check is case-sensitive, so "a.PROTO" becomes
            // "a.PROTO.proto".
            if (fileName.isEmpty()) {
                printError(i18n.getMessage("proto.create.file.label") + " cannot be empty");
            } else if (!fileName.endsWith(".proto")) {
                fileName = fileName + ".proto";
            }
        }

        return fileName;
    }

    /**
     * 提示用户确认
     */
    private boolean promptConfirm(String message) throws IOException {
        String input =
                lineReader.readLine(promptPrefix(message + " [Y/n]")).trim();
        // An empty answer counts as yes, matching the capital Y shown as the default in the
        // "[Y/n]" hint.
        return input.isEmpty()
                || input.equalsIgnoreCase("y")
                || input.equalsIgnoreCase("yes");
    }

    /**
     * 打印标题
     */
    private void printTitle(String title) {
        // Titles are bold cyan, with a rule of 50 heavy line characters beneath the text.
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.bold().foreground(AttributedStyle.CYAN));
        sb.append("\n📝 " + title + "\n");
        sb.append("━".repeat(50) + "\n");
        // toAnsi turns the styles into escape sequences. The flush makes the text appear before
        // the next readLine blocks for input.
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    /**
     * 打印子标题
     */
    private void printHeader(String header) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.bold().foreground(AttributedStyle.CYAN));
        // Sub-headers use the same bold cyan style as the title, but the text sits between dashes
        // instead of above a rule.
        sb.append("\n━━━ " + header + " ━━━\n");
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    /**
     * 打印枚举项标题
     */
    private void printItemHeader(int count) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.bold().foreground(AttributedStyle.CYAN));
        // The item count is passed as an argument to the localized header message, so the
        // translation decides where the number appears.
        sb.append("\n━━━ " + i18n.getMessage("proto.enum.item.header", count) + " ━━━\n");
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    /**
     * 打印信息
     */
    private void printInfo(String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        // Info lines are yellow with an "ℹ" marker, success lines green with "✓", and error lines
        // red with "✗"; each is one println followed by a flush.
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.YELLOW));
        sb.append("ℹ " + message);
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    /**
     * 打印成功信息
     */
    private void printSuccess(String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN));
        sb.append("✓ " + message);
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    /**
     * 打印错误信息
     */
    private void printError(String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.RED));
        sb.append("✗ " + message);
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    /**
     * 创建提示前缀
     */
    private String promptPrefix(String label) {
        // Builds the prompt text handed to readLine: a green arrow, then the style is reset to
        // default so the label does not stay green, followed by the label and ": ".
        return new AttributedStringBuilder()
                .style(AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN))
                .append("➤ ")
                .style(AttributedStyle.DEFAULT)
                .append(label + ": ")
                .toAnsi();
    }
}
