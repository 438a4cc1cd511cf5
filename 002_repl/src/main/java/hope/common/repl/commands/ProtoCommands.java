/*
 * Provides the "proto" shell command, which the availability check allows only while ModuleManager
 * reports the current module as a hope type. The kind argument selects one of four interactive
 * flows on ProtoGeneratorService. The model a flow collects goes straight to the matching
 * generateAndWrite method, and the written path comes back as text. Any other kind runs no flow
 * and gets a usage message.
 */
package hope.common.repl.commands;

import hope.common.repl.generator.ProtoGeneratorService;
import hope.common.repl.module.ModuleManager;

import java.nio.file.Path;

import org.jline.reader.EndOfFileException;
import org.jline.reader.UserInterruptException;
import org.springframework.shell.Availability;
import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;
import org.springframework.shell.standard.ShellMethodAvailability;
import org.springframework.shell.standard.ShellOption;

/**
 * Interactive proto writing in the current wire module
 */
@ShellComponent("Proto writing")
public class ProtoCommands {
    /**
     * Consulted only by isInWireModule, to decide whether the command may run.
     */
    private final ModuleManager moduleManager;
    private final ProtoGeneratorService protoGeneratorService;

    public ProtoCommands(ModuleManager moduleManager, ProtoGeneratorService protoGeneratorService) {
        this.moduleManager = moduleManager;
        this.protoGeneratorService = protoGeneratorService;
    }

    /**
     * Runs one flow and writes what it collected
     */
    @ShellMethod(key = "proto", value = "Write a proto message, enum, entity or service interactively")
    @ShellMethodAvailability("isInWireModule")
    public String proto(@ShellOption(help = "message, enum, entity or service") String kind) throws Exception {
        Path written;
        try {
            // Each case runs its flow first and then writes, so the file is written only after the
            // whole flow completes.
            written = switch (kind) {
                case "message" -> protoGeneratorService.generateAndWriteMessage(protoGeneratorService.startInteractiveFlow());
                case "enum" -> protoGeneratorService.generateAndWriteEnum(protoGeneratorService.startEnumInteractiveFlow());
                case "entity" -> protoGeneratorService.generateAndWriteEntity(protoGeneratorService.startEntityInteractiveFlow());
                case "service" -> protoGeneratorService.generateAndWriteService(protoGeneratorService.startServiceInteractiveFlow());
                // An unknown kind starts no flow, and the null it produces is turned into the
                // usage message below.
                default -> null;
            };
        } catch (UserInterruptException | EndOfFileException e) {
            // Ctrl-C or Ctrl-D inside a flow: nothing is written and nothing is printed.
            return null;
        }
        // A null path, which comes from the default case, is reported as an unknown kind;
        // otherwise the written file's path is shown.
        return written == null
                ? "Unknown kind '" + kind + "': use message, enum, entity or service."
                : "Proto written: " + written;
    }

    /**
     * Check if current module is a wire module
     */
    public Availability isInWireModule() {
        // Spring Shell calls this before the command runs; when the module is not a hope type, the
        // command is refused with this reason.
        return moduleManager.isCurrentModuleHopeType()
                ? Availability.available()
                : Availability.unavailable("Current module is not a wire module. Use 'ls' to see available modules.");
    }
}
