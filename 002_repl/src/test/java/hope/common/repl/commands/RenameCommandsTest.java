/*
 * Runs the rename command on a fresh copy of the sample shop project for each test, answering its
 * prompts from bytes piped into a dumb terminal whose output lands in one shared buffer. Setup
 * scans the copy into the module manager and enters shop-api, the module every rename acts on. The
 * tests then check the wire context, the build file, the moved source tree and the rewritten
 * package and import lines, or that a refused answer left all of them untouched.
 */
package hope.common.repl.commands;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;

import hope.common.repl.context.ProjectContextLoader;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.util.Utils;
import hope.common.repl.wire.WireModuleService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.Terminal;
import org.jline.terminal.impl.DumbTerminal;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.context.support.GenericApplicationContext;

/**
 * rename in the sample project's wire module, answering its prompts from a piped stream.
 */
class RenameCommandsTest {

    /**
     * A new temporary folder per test, so each rename starts from an unmodified copy of the
     * sample.
     */
    @TempDir
    Path root;
    /**
     * The shop-api module inside the copy; every path the assertions read is resolved from it.
     */
    Path api;
    /**
     * The same manager is handed to the command and to the WireModuleService the assertions build,
     * so both see the module entered in setup.
     */
    ModuleManager moduleManager = new ModuleManager();
    /**
     * Collects everything the command prints; only the invalid-groupId test reads it.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Copies the sample, then initializes the manager with the scanned project before entering
     * shop-api, so the module can be selected by name.
     */
    @BeforeEach
    void sampleProject() throws IOException {
        FileUtils.copyDirectory(Path.of("src/test/resources/shop").toFile(), root.toFile());
        api = root.resolve("shop-api");
        moduleManager.initialize(new ProjectContextLoader(moduleManager).scanProject(root));
        moduleManager.enterModule("shop-api");
    }

    /**
     * Builds a new terminal whose input is the given answers, one per line, and registers it with
     * its reader in a Spring context so RenameCommands receives them through bean providers.
     */
    RenameCommands command(String answers) throws IOException {
        Terminal terminal = new DumbTerminal("t", "dumb", new ByteArrayInputStream(answers.getBytes(UTF_8)), out, UTF_8);
        LineReader reader = LineReaderBuilder.builder().terminal(terminal).build();
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(Terminal.class, () -> terminal);
        context.registerBean(LineReader.class, () -> reader);
        // The context has to be refreshed before the providers can hand out the registered beans.
        context.refresh();
        return new RenameCommands(moduleManager, new WireModuleService(moduleManager, Utils.MAPPER), Utils.MAPPER,
                context.getBeanProvider(Terminal.class), context.getBeanProvider(LineReader.class), new I18nService());
    }

    /**
     * Lists every regular file under src, relative to the module, with separators turned into
     * forward slashes and sorted, so two listings compare element by element on any platform.
     */
    List<String> sources() throws IOException {
        try (Stream<Path> files = Files.walk(api.resolve("src"))) {
            return files.filter(Files::isRegularFile).map(p -> api.relativize(p).toString().replace('\\', '/')).sorted().toList();
        }
    }

    @Test
    void renamesPackageGroupAndDomain() throws IOException {
        // Answers in order: package com.acme.store, group com.acme.store, domain store, then y to
        // confirm.
        command("com.acme.store\ncom.acme.store\nstore\ny\n").rename();

        assertThat(new WireModuleService(moduleManager, Utils.MAPPER).getCurrentWireModuleContext())
                .extracting(w -> w.getPackageName(), w -> w.getDomain(), w -> w.getArtifact().getGroupId())
                .containsExactly("com.acme.store", "store", "com.acme.store");
        assertThat(api.resolve("build.gradle")).content().contains("group = 'com.acme.store'");
        assertThat(api.resolve("src/main/java/com/acme/store/ShopApplication.java")).content()
                .contains("package com.acme.store;", "import com.acme.store.infra.ShopCustomer;");
        assertThat(api.resolve("src/main/proto/com/acme/store/shop.proto")).content()
                .contains("package com.acme.store;", "import \"com/acme/store/authority.proto\";");
        // The old package folder is gone, not merely emptied into the new one.
        assertThat(api.resolve("src/main/java/com/acme/shop")).doesNotExist();
    }

    @ParameterizedTest
    @CsvSource({"com.acme.store, com/acme/store", "com.acme.shop.app, com/acme/shop/app"})
    void movesEverySourceToTheSiblingOrSubPackage(String pkg, String dir) throws IOException {
        // The expected listing is derived before the rename: for example
        // src/main/java/com/acme/shop/ShopApplication.java becomes
        // .../com/acme/store/ShopApplication.java, or .../com/acme/shop/app/ShopApplication.java
        // for the second row, whose target lies inside the old folder.
        List<String> expected = sources().stream().map(s -> s.replace("com/acme/shop", dir)).toList();

        // A package, two blank answers for group and domain, then y.
        command(pkg + "\n\n\ny\n").rename();

        assertThat(sources()).containsExactlyElementsOf(expected);
        assertThat(api.resolve("src/main/java/" + dir + "/infra/ShopCustomer.java")).content()
                .contains("package " + pkg + ".infra;");
    }

    @Test
    void invalidGroupIdChangesNothing() throws IOException {
        List<String> before = sources();
        String wire = Files.readString(api.resolve("src/main/resources/hope-wire.json"));

        // A blank package answer, the malformed group com..acme, and a blank line in place of a
        // confirmation.
        command("\ncom..acme\n\n").rename();

        assertThat(out.toString(UTF_8)).contains("Invalid groupId format: com..acme");
        // Both the source listing and hope-wire.json are compared with their state before the
        // command ran.
        assertThat(sources()).isEqualTo(before);
        assertThat(api.resolve("src/main/resources/hope-wire.json")).hasContent(wire);
    }

    /**
     * Availability follows the module currently entered: shop-api carries a wire marker, shop-lib
     * does not.
     */
    @Test
    void offeredOnlyInsideAWireModule() throws IOException {
        RenameCommands command = command("");
        assertThat(command.isInWireModule().isAvailable()).isTrue();
        moduleManager.enterModule("shop-lib");
        assertThat(command.isInWireModule().isAvailable()).isFalse();
    }
}
