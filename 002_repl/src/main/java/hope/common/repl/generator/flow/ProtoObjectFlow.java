/*
 * Runs an interactive terminal dialogue that builds a ProtoObjectModel in a fixed order: message
 * name, description, one or more fields, a package path relative to the wire context's base
 * package, and a .proto file name. Each prompt helper reads a trimmed line from the shared
 * LineReader and asks again until the answer passes its check. Field details come from a
 * ProtoFieldFlow built in the constructor over the same terminal and reader. The print helpers
 * write ANSI-styled lines and flush after each one, so messages show before the next prompt
 * blocks.
 */
package hope.common.repl.generator.flow;

import hope.common.meta.compile.WireContext;
import hope.common.repl.generator.model.ProtoFieldModel;
import hope.common.repl.generator.model.ProtoObjectModel;
import hope.common.repl.generator.validator.ProtoNameValidator;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.module.ModuleManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.jline.utils.AttributedStyle;

import tools.jackson.databind.ObjectMapper;

/**
 * ProtoObjectFlow - Orchestrates the creation of an ApiHugMsg object
 */
public class ProtoObjectFlow {

    private final Terminal terminal;
    private final LineReader lineReader;
    /**
     * Created once per flow and reused for every field, so all field prompts share this flow's
     * terminal, reader, module manager and mapper.
     */
    private final ProtoFieldFlow fieldFlow;
    /**
     * Attached to each returned model and used for the base package shown in the package step.
     */
    private final WireContext wireContext;
    private final I18nService i18n;

    public ProtoObjectFlow(Terminal terminal, LineReader lineReader, WireContext wireContext, I18nService i18nService, ModuleManager moduleManager, ObjectMapper objectMapper) {
        this.terminal = terminal;
        this.lineReader = lineReader;
        this.fieldFlow = new ProtoFieldFlow(terminal, lineReader, i18nService, wireContext, moduleManager, objectMapper);
        this.wireContext = wireContext;
        this.i18n = i18nService;
    }

    /**
     * Executes the object creation flow
     *
     * @return ProtoObjectModel with all collected information
     */
    public ProtoObjectModel execute() throws IOException {
        // Each call builds and returns its own model; the steps run strictly one after another
        // because each one blocks on terminal input.
        ProtoObjectModel model = new ProtoObjectModel();
        model.setWireContext(wireContext);

        // Step 1: Get object details
        printTitle(i18n.getMessage("proto.create.title"));
        model.setName(promptObjectName());
        model.setDescription(promptDescription());

        // Step 2: Add fields
        model.setFields(promptFields());

        // Step 3: Package selection
        model.setPackageName(promptPackage());

        // Step 4: Proto file name
        model.setProtoFileName(promptProtoFileName());

        return model;
    }

    private String promptObjectName() throws IOException {
        String name = null;
        // Repeats until the validator accepts the trimmed answer; each rejected entry prints the
        // invalid-name message and asks again, so this step ends only with an accepted name.
        while (!ProtoNameValidator.isValidMessageName(name)) {
            name = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.prompt.name"))).trim();
            if (!ProtoNameValidator.isValidMessageName(name)) {
                printError(i18n.getMessage("proto.create.prompt.name.invalid"));
            }
        }
        return name;
    }

    private String promptDescription() throws IOException {
        // Any text is accepted, including an empty line, which becomes an empty description.
        return lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.prompt.description"))).trim();
    }

    private List<ProtoFieldModel> promptFields() throws IOException {
        List<ProtoFieldModel> fields = new ArrayList<>();
        int fieldCount = 1;
        boolean addMore = true;

        // At least one field is always collected because the body runs before the first
        // confirmation; fieldCount only numbers the headers 1, 2, 3 and so on.
        while (addMore) {
            printFieldHeader(fieldCount);
            ProtoFieldModel field = fieldFlow.execute();
            fields.add(field);
            printSuccess(i18n.getMessage("proto.create.field.success"));

            // promptConfirm treats an empty answer as yes, so pressing Enter adds another field;
            // only a non-empty answer other than y or yes stops the loop.
            addMore = promptConfirm(i18n.getMessage("proto.create.field.continue"));
            fieldCount++;
        }

        return fields;
    }

    private String promptPackage() throws IOException {
        printHeader(i18n.getMessage("proto.create.header.package"));

        // Only displayed as guidance; the value returned is the relative path as typed, not joined
        // with this base package.
        String basePackage = wireContext.getPackageName();

        printInfo(i18n.getMessage("proto.create.package.info", basePackage));
        printInfo(i18n.getMessage("proto.create.package.hint"));
        printInfo(i18n.getMessage("proto.create.package.final", basePackage));

        String relativePath = null;
        // Loops until a non-empty trimmed answer arrives, printing the empty-package message after
        // each blank line.
        while (relativePath == null || relativePath.trim().isEmpty()) {
            relativePath = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.package.label"))).trim();
            if (relativePath.isEmpty()) {
                printError(i18n.getMessage("proto.create.package.empty"));
            }
        }
        return relativePath;
    }

    private String promptProtoFileName() throws IOException {
        printHeader(i18n.getMessage("proto.create.header.file"));
        printInfo(i18n.getMessage("proto.create.file.hint"));

        String fileName = null;
        // A blank answer leaves fileName empty and the loop runs again. The extension is added
        // only when missing, e.g. 'user' becomes 'user.proto' while 'user.proto' is kept
        // unchanged.
        while (fileName == null || fileName.trim().isEmpty()) {
            fileName = lineReader.readLine(promptPrefix(i18n.getMessage("proto.create.file.label"))).trim();

            if (fileName.isEmpty()) {
                printError(i18n.getMessage("proto.create.file.label") + " cannot be empty");
            } else if (!fileName.endsWith(".proto")) {
                fileName = fileName + ".proto";
            }
        }
        return fileName;
    }

    private boolean promptConfirm(String message) throws IOException {
        String input = lineReader.readLine(promptPrefix(message + " [Y/n]")).trim();
        // Default-yes rule: '', 'y', 'Y', 'yes' and 'YES' return true; 'n', 'no' or any other text
        // returns false.
        return input.isEmpty() || input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes");
    }

    // ========== Helper Methods ==========

    private void printTitle(String title) {
        // Bold cyan title followed by a 50-character rule line.
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.bold().foreground(AttributedStyle.CYAN));
        sb.append("\n\ud83d\udcdd " + title + "\n");
        sb.append("\u2501".repeat(50) + "\n");
        // Flushing after println makes the text visible before the next readLine call waits for
        // input.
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

    private void printFieldHeader(int fieldNumber) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.bold().foreground(AttributedStyle.CYAN));
        // The current field number is passed as a message argument, so the header shows the count
        // for this field.
        sb.append("\n\u2501\u2501\u2501 " + i18n.getMessage("proto.create.header.addField", fieldNumber) + " \u2501\u2501\u2501\n");
        terminal.writer().println(sb.toAnsi());
        terminal.writer().flush();
    }

    private void printInfo(String message) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.YELLOW));
        sb.append(message);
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
     * Returns the ANSI string instead of printing it, because readLine draws the prompt itself.
     */
    private String promptPrefix(String label) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN));
        sb.append("\u27a4 " + label + ": ");
        return sb.toAnsi();
    }
}
