/*
 * Exercises proto generation two ways: through the proto command, which reads scripted answers
 * from a dumb terminal and writes a .proto file into the wire module, and directly through
 * ProtoFileWriter, to check import handling and appending to an existing file. Each test sets up a
 * module api whose hope-wire.json gives package com.acme.order and whose apihug.json index maps
 * class names to the proto files declaring them; references typed as answers are resolved against
 * it to pick imports. The class timeout runs each test in a separate thread, so a prompt left
 * waiting for input fails the test instead of hanging.
 */
package hope.common.repl.generator;

import hope.common.meta.compile.WireContext;
import hope.common.repl.commands.ProtoCommands;
import hope.common.repl.context.ProjectContext;
import hope.common.repl.generator.builder.ProtoFileWriter;
import hope.common.repl.generator.model.ProtoFieldModel;
import hope.common.repl.generator.model.ProtoObjectModel;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.util.Utils;
import hope.common.repl.wire.WireModuleService;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jline.terminal.impl.DumbTerminal;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The proto command runs one flow on scripted terminal input and writes what it collected.
 */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ProtoGeneratorServiceTest {

    @TempDir
    Path root;
    /**
     * The wire module folder; its proto root is src/main/proto.
     */
    Path module;
    /**
     * Where the proto file lands for package sales: the proto root plus com/acme/order/sales.
     */
    Path sales;
    ModuleManager moduleManager = new ModuleManager();
    /**
     * Loaded once in setup and used only by the writer tests, which skip the command.
     */
    WireContext wire;

    @BeforeEach
    void wireModule() throws Exception {
        module = root.resolve("api");
        sales = module.resolve("src/main/proto/com/acme/order/sales");
        // The component index sits under the groupId's folders and the artifactId,
        // com/acme/order-api, matching the coordinates in hope-wire.json.
        Path resources = Files.createDirectories(module.resolve("src/main/resources/com/acme/order-api"));
        Files.writeString(module.resolve("src/main/resources/hope-wire.json"), """
                {"packageName": "com.acme.order", "artifact": {"groupId": "com.acme", "artifactId": "order-api"}}""");
        // Address and OrderStatus live in common protos; Note is declared in sales/order.proto,
        // the file the writer tests write.
        Files.writeString(resources.resolve("apihug.json"), """
                {"components": {
                  "com.acme.order.common.Address": {"name": "Address", "protoFrom": "com/acme/order/common/address.proto"},
                  "com.acme.order.common.OrderStatus": {"name": "OrderStatus", "protoFrom": "com/acme/order/common/status.proto"},
                  "com.acme.order.sales.Note": {"name": "Note", "protoFrom": "com/acme/order/sales/order.proto"}}}""");
        moduleManager.initialize(new ProjectContext(root.toString(), "shop", "8"));
        moduleManager.enterModule("api");
        wire = new WireModuleService(moduleManager, Utils.MAPPER).getCurrentWireModuleContext();
    }

    /**
     * Joins the answers one per line with a final newline so the last one is submitted too;
     * terminal output is dropped and the command's return value is handed back.
     */
    String proto(String kind, String... lines) throws Exception {
        byte[] input = (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
        DumbTerminal terminal = new DumbTerminal("test", "dumb", new ByteArrayInputStream(input),
                OutputStream.nullOutputStream(), StandardCharsets.UTF_8);
        ProtoGeneratorService service = new ProtoGeneratorService(terminal, moduleManager,
                new WireModuleService(moduleManager, Utils.MAPPER), new I18nService(), Utils.MAPPER);
        return new ProtoCommands(moduleManager, service).proto(kind);
    }

    @Test
    void messageWithAReferenceAfterAnInvalidName() throws Exception {
        // The first name, with a space, is asked again and OrderItem kept; fields come out
        // numbered 1 to 3 in answer order, and the closing sales and order answers put the message
        // into sales/order.proto.
        String out = proto("message", "order item", "OrderItem", "One line",
                "1", "sku", "Stock \"unit\"", "n", "n", "n", "n", "", "", "y", "^\\\\d+\"$", "n", "",
                "2", "quantity", "How many", "n", "1", "", "n", "y",
                "11", "Address", "ship_to", "Where to", "n", "n",
                "sales", "order");

        Path file = sales.resolve("order.proto");
        // The command returns only this line, naming the written path.
        assertThat(out).isEqualTo("Proto written: " + file);
        // address.proto is imported because the ship_to field references Address.
        assertThat(Files.readString(file)).startsWith("""
                syntax = "proto3";

                package com.acme.order.sales;

                import "apihug/protobuf/swagger/annotations.proto";
                import "com/acme/order/common/address.proto";

                message OrderItem {""")
                .contains("string sku = 1 [", "int32 quantity = 2 [", "Address ship_to = 3 [")
                // quotes and backslashes, typed as \\ at the prompt, are escaped in proto strings
                .contains("description: \"Stock \\\"unit\\\"\";", "pattern: \"^\\\\d+\\\"$\";");
    }

    @Test
    void plainEnum() throws Exception {
        // The n after the description, where the error test answers y, leaves the error block out;
        // the value entered as 1 becomes the code while RED keeps number 0.
        proto("enum", "Color", "Colors", "n", "RED", "1", "Red", "红", "n", "sales", "color");

        assertThat(Files.readString(sales.resolve("color.proto")))
                .contains("enum  Color {", "RED = 0 [(hope.constant.field) = {code: 1,message: \"Red\", message2: \"红\"}];")
                .doesNotContain("error:");
    }

    @Test
    void errorEnumKeepsItsErrorBlock() throws Exception {
        // Code 40401 with its two messages and tips; the menu answers 2, 3 and 2 come out as
        // SERVICE, ERROR and NOT_FOUND.
        proto("enum", "OrderError", "Errors", "y", "NOT_FOUND", "40401", "Missing", "缺失", "Check id", "2", "3", "2",
                "n", "sales", "errors");

        assertThat(Files.readString(sales.resolve("errors.proto"))).contains("""
                  NOT_FOUND = 0 [
                    (hope.constant.field) = {
                      code: 40401, message: "Missing", message2: "缺失",
                      error: {
                        tips: "Check id",
                        phase: SERVICE,
                        severity: ERROR,
                        http_status: NOT_FOUND
                      }}];
                """);
    }

    @Test
    void entityWithAnEnumColumnImportsTheEnum() throws Exception {
        // The status column is typed by the OrderStatus enum, found in the index, so its proto is
        // imported.
        proto("entity", "OrderEntity", "t_order", "Stored", "n", "n", "n", "n", "n", "n", "n",
                "status", "", "State", "n", "y", "OrderStatus", "1", "n", "n", "n", "n", "n", "n", "n", "n",
                "sales", "entity");

        assertThat(Files.readString(sales.resolve("entity.proto")))
                .contains("import \"com/acme/order/common/status.proto\";",
                        "OrderStatus status = 1 [(hope.persistence.column) = {", "enum_type: STRING;", "wires: NONE;");
    }

    @Test
    void serviceWithTwoMethodsOneWithAPathParameter() throws Exception {
        // Two methods in one answer run: getOrder with an id path parameter and a high priority,
        // then a pageable search; the written rpc blocks show which options each kept.
        proto("service", "OrderService", "/orders", "Orders",
                "getOrder", "1", "/{id}", "Read", "", "Address", "n", "n", "n", "n", "n", "n",
                "y", "id", "2", "5", "n", "y", "", "", "", "n", "3", "y",
                "search", "2", "/search", "Search", "Address", "Address", "y", "n", "n", "n", "n", "n", "", "n",
                "sales", "svc");

        assertThat(Files.readString(sales.resolve("svc.proto"))).contains("""
                import "apihug/protobuf/swagger/annotations.proto";
                import "google/protobuf/empty.proto";
                import "com/acme/order/common/address.proto";
                """, """
                  rpc getOrder (google.protobuf.Empty) returns (Address) {
                    option (hope.swagger.operation) = {
                      get: "/{id}";
                      description: "Read";
                      priority: HIGH;
                      parameters: {
                        name: "id";
                        in: PATH;
                        format: LONG;
                        required: true;
                      };
                    };
                  }
                """, """
                  rpc search (Address) returns (Address) {
                    option (hope.swagger.operation) = {
                      post: "/search";
                      description: "Search";
                      priority: MIDDLE;
                      pageable: true;
                    };
                  }
                """);
    }

    @Test
    void endOfInputInsideAFlowEndsQuietly() throws Exception {
        // Input runs out after the description, so the command returns null and not even the proto
        // root folder is created.
        assertThat(proto("message", "OrderItem", "One line")).isNull();
        assertThat(module.resolve("src/main/proto")).doesNotExist();
    }

    /**
     * Builds a message for sales/order.proto with one field per reference, named f0, f1 and so on.
     */
    ProtoObjectModel message(String name, String... references) {
        ProtoObjectModel model = new ProtoObjectModel().setName(name).setPackageName("sales").setProtoFileName("order.proto")
                .setWireContext(wire);
        for (int i = 0; i < references.length; i++) {
            model.addField(new ProtoFieldModel().setName("f" + i).setReference(references[i]));
        }
        return model;
    }

    @Test
    void importsSkipTheFileItselfUnknownComponentsAndRepeats() throws Exception {
        // References: Address by simple and by full name (one import), Note (declared in the file
        // being written, so skipped) and Unknown (absent from the index, so skipped).
        Path file = new ProtoFileWriter(wire, module, Utils.MAPPER)
                .writeMessageToFile(message("Order", "Address", "com.acme.order.common.Address", "Note", "Unknown"),
                        module.resolve("src/main/proto"));

        // Only import lines are compared, in order: the annotations import first, then
        // address.proto.
        assertThat(Files.readAllLines(file)).filteredOn(l -> l.startsWith("import ")).containsExactly(
                "import \"apihug/protobuf/swagger/annotations.proto\";",
                "import \"com/acme/order/common/address.proto\";");
    }

    @Test
    void appendingKeepsTheFileAndAddsOnlyMissingImports() throws Exception {
        // An existing order.proto with its header, one import and a message Old.
        Files.createDirectories(sales);
        Files.writeString(sales.resolve("order.proto"), """
                syntax = "proto3";

                package com.acme.order.sales;

                import "apihug/protobuf/swagger/annotations.proto";

                message Old {
                }
                """);

        String content = Files.readString(new ProtoFileWriter(wire, module, Utils.MAPPER)
                .writeMessageToFile(message("Second", "Address"), module.resolve("src/main/proto")));

        // The new import goes after the existing one and before Old, and the new message is
        // appended after Old.
        assertThat(content).startsWith("""
                syntax = "proto3";

                package com.acme.order.sales;

                import "apihug/protobuf/swagger/annotations.proto";
                import "com/acme/order/common/address.proto";

                message Old {
                }

                message Second {""");
        // Splitting with limit -1 gives exactly two parts only if syntax = appears once, so no
        // second header was written.
        assertThat(content.split("syntax = ", -1)).hasSize(2);
    }
}
