package hope.common.repl.generator;

import hope.common.meta.compile.WireContext;
import hope.common.repl.generator.builder.ProtoFileWriter;
import hope.common.repl.generator.flow.ProtoEntityFlow;
import hope.common.repl.generator.flow.ProtoEnumFlow;
import hope.common.repl.generator.flow.ProtoObjectFlow;
import hope.common.repl.generator.flow.ProtoServiceFlow;
import hope.common.repl.generator.model.ProtoEntityModel;
import hope.common.repl.generator.model.ProtoEnumModel;
import hope.common.repl.generator.model.ProtoObjectModel;
import hope.common.repl.generator.model.ProtoServiceModel;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.wire.WireModuleService;

import java.nio.file.Path;

import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.Terminal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import tools.jackson.databind.ObjectMapper;

/**
 * Service for interactive proto generation in the REPL.
 * - Runs the interactive flows that collect object, enum, entity and service models
 * - Writes the collected models to proto files
 * - Returns the generated file path
 */
@Service
public class ProtoGeneratorService {

    private static final Logger logger = LoggerFactory.getLogger(ProtoGeneratorService.class);

    private final Terminal terminal;
    private final ModuleManager moduleManager;
    private final WireModuleService wireModuleService;
    private final I18nService i18nService;
    private final ObjectMapper objectMapper;

    /**
     * All collaborators arrive through Spring constructor injection and are handed on to each flow
     * or file writer created below.
     */
    public ProtoGeneratorService(Terminal terminal,
                                ModuleManager moduleManager,
                                WireModuleService wireModuleService,
                                I18nService i18nService,
                                ObjectMapper objectMapper) {
        this.terminal = terminal;
        this.moduleManager = moduleManager;
        this.wireModuleService = wireModuleService;
        this.i18nService = i18nService;
        this.objectMapper = objectMapper;
    }

    /**
     * Execute the proto object flow and return the collected object model.
     *
     * @return the object model
     * @throws Exception if generation fails
     */
    public ProtoObjectModel startInteractiveFlow() throws Exception {
        // Get WireContext from the current wire module context
        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
        // Every flow needs the wire module context, so this fails before any prompt is shown to
        // the user.
        if (wireContext == null) {
            throw new IllegalStateException("Failed to get WireContext");
        }

        // Create dedicated LineReader for proto generation flow
        LineReader lineReader = LineReaderBuilder.builder()
                .terminal(terminal)
                .appName("proto-generator")
                .build();

        // Each call builds a fresh LineReader on the shared terminal. The app name keeps each
        // generator's reader settings separate.
        ProtoObjectFlow objectFlow = new ProtoObjectFlow(terminal, lineReader, wireContext, i18nService, moduleManager, objectMapper);

        // This only collects the model and writes nothing. The caller passes the result to
        // generateAndWriteMessage.
        return objectFlow.execute();
    }

    /**
     * Execute the enum generation flow and return the collected enum model.
     */
    public ProtoEnumModel startEnumInteractiveFlow() throws Exception {
        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
        if (wireContext == null) {
            throw new IllegalStateException("Failed to get WireContext");
        }
        LineReader lineReader = LineReaderBuilder.builder()
                .terminal(terminal)
                .appName("proto-enum-generator")
                .build();

        // Unlike the object and service flows, the enum flow gets no module manager or object
        // mapper.
        ProtoEnumFlow enumFlow = new ProtoEnumFlow(terminal, lineReader, wireContext, i18nService);
        return enumFlow.execute();
    }

    /**
     * Generate and write message data to file.
     *
     * @param model the generic message data
     * @return the generated proto file path
     * @throws Exception if generation fails
     */
    public Path generateAndWriteMessage(ProtoObjectModel model) throws Exception {
        // The module directory is resolved before the wire context, so outside a module this error
        // wins even if the context is also missing.
        Path moduleDir = moduleManager.getCurrentModuleDirectory()
                .orElseThrow(() -> new IllegalStateException("Not in a module context"));

        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();

        if (wireContext == null) {
            throw new IllegalStateException("Failed to get WireContext");
        }

        // The writer is built on every call, so it always sees the module directory and wire
        // context current at call time.
        ProtoFileWriter fileWriter = new ProtoFileWriter(wireContext, moduleDir, objectMapper);
        // Generated files land under the module's proto source root, e.g.
        // moduleDir/src/main/proto. The writer picks the path below it.
        Path protoBaseDir = moduleDir.resolve("src").resolve("main").resolve("proto");
        Path generatedFile = fileWriter.writeMessageToFile(model, protoBaseDir);
        logger.debug("Proto object generated: {}", generatedFile);
        return generatedFile;
    }

    /**
     * Generate and write enum data to file.
     */
    public Path generateAndWriteEnum(ProtoEnumModel model) throws Exception {
        Path moduleDir = moduleManager.getCurrentModuleDirectory()
                .orElseThrow(() -> new IllegalStateException("Not in a module context"));

        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();

        if (wireContext == null) {
            throw new IllegalStateException("Failed to get WireContext");
        }

        ProtoFileWriter fileWriter = new ProtoFileWriter(wireContext, moduleDir, objectMapper);
        Path protoBaseDir = moduleDir.resolve("src").resolve("main").resolve("proto");
        Path generatedFile = fileWriter.writeEnumToFile(model, protoBaseDir);
        logger.debug("Proto enum generated: {}", generatedFile);
        return generatedFile;
    }

    /**
     * Execute the entity generation flow and return the generated entity model.
     *
     * @return the entity model
     * @throws Exception if generation fails
     */
    public ProtoEntityModel startEntityInteractiveFlow() throws Exception {
        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
        if (wireContext == null) {
            throw new IllegalStateException("Failed to get WireContext");
        }

        LineReader lineReader = LineReaderBuilder.builder()
                .terminal(terminal)
                .appName("proto-entity-generator")
                .build();

        // Like the enum flow, the entity flow gets no module manager or object mapper.
        ProtoEntityFlow entityFlow = new ProtoEntityFlow(terminal, lineReader, wireContext, i18nService);
        return entityFlow.execute();
    }

    /**
     * Generate and write entity data to file.
     *
     * @param model the entity model
     * @return the generated proto file path
     * @throws Exception if generation fails
     */
    public Path generateAndWriteEntity(ProtoEntityModel model) throws Exception {
        Path moduleDir = moduleManager.getCurrentModuleDirectory()
                .orElseThrow(() -> new IllegalStateException("Not in a module context"));

        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
        if (wireContext == null) {
            throw new IllegalStateException("Failed to get WireContext");
        }

        ProtoFileWriter fileWriter = new ProtoFileWriter(wireContext, moduleDir, objectMapper);
        Path protoBaseDir = moduleDir.resolve("src").resolve("main").resolve("proto");
        Path generatedFile = fileWriter.writeEntityToFile(model, protoBaseDir);
        logger.debug("Proto entity generated: {}", generatedFile);
        return generatedFile;
    }

    /**
     * Execute the service generation flow and return the generated service model.
     *
     * @return the service model
     * @throws Exception if generation fails
     */
    public ProtoServiceModel startServiceInteractiveFlow() throws Exception {
        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
        if (wireContext == null) {
            throw new IllegalStateException("Failed to get WireContext");
        }

        LineReader lineReader = LineReaderBuilder.builder()
                .terminal(terminal)
                .appName("proto-service-generator")
                .build();

        // The service flow, like the object flow, also gets the module manager and object mapper.
        ProtoServiceFlow serviceFlow = new ProtoServiceFlow(terminal, lineReader, wireContext, i18nService, moduleManager, objectMapper);
        return serviceFlow.execute();
    }

    /**
     * Generate and write service data to file.
     *
     * @param model the service model
     * @return the generated proto file path
     * @throws Exception if generation fails
     */
    public Path generateAndWriteService(ProtoServiceModel model) throws Exception {
        Path moduleDir = moduleManager.getCurrentModuleDirectory()
                .orElseThrow(() -> new IllegalStateException("Not in a module context"));

        WireContext wireContext = wireModuleService.getCurrentWireModuleContext();
        if (wireContext == null) {
            throw new IllegalStateException("Failed to get WireContext");
        }

        ProtoFileWriter fileWriter = new ProtoFileWriter(wireContext, moduleDir, objectMapper);
        Path protoBaseDir = moduleDir.resolve("src").resolve("main").resolve("proto");
        Path generatedFile = fileWriter.writeServiceToFile(model, protoBaseDir);
        logger.debug("Proto service generated: {}", generatedFile);
        return generatedFile;
    }
}
