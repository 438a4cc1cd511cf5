/*
 * Tests MarketInstallCommands.installArtifact against a fresh temp copy of the sample shop project
 * and a zip packed from the archetype stub's order template. install builds the command around a
 * dumb terminal whose input is the given answer text, so every prompt reads a scripted answer, and
 * prompts and messages collect in out. The loader is overridden to rescan the temp root, so
 * installs resolve modules in the copy. Each test checks the returned status ("DONE" or
 * "!!FAIL!!"), the files written under the shop-api module or the terminal output.
 */
package hope.common.repl.commands;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;

import hope.common.repl.context.ProjectContextLoader;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.task.TaskExecutionService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.impl.DumbTerminal;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

/**
 * install -l with the template that the stand-in archetype's gradlew packs, into the sample
 * project's wire module; terminal answers come from a piped stream.
 */
class MarketInstallCommandsTest {

    /**
     * Paths inside shop-api where the installed files land; with TRAIT meta the trait goes under
     * src/main/trait instead of src/main/java.
     */
    static final String SERVICE = "src/main/java/com/acme/shop/service/OrderService.java";
    static final String TRAIT = "src/main/trait/com/acme/shop/trait/OrderAuditTrait.java";
    static final String PROTO = "src/main/proto/com/acme/shop/order.proto";

    @TempDir
    Path root;
    Path api;
    Path zip;
    /**
     * Collects all terminal output, prompts included, across every install of one test.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void sampleProjectAndTemplateZip() throws IOException {
        // The relative source path resolves against the test's working directory, the module
        // folder.
        FileUtils.copyDirectory(Path.of("src/test/resources/shop").toFile(), root.toFile());
        api = root.resolve("shop-api");
        zip = root.resolve("order.template.zip");
        packTemplate(UnaryOperator.identity());
    }

    /**
     * Zips the template folder and passes template.json's text through the given editor, so a test
     * can change the metadata; identity leaves it as it is.
     */
    void packTemplate(UnaryOperator<String> templateJson) throws IOException {
        Path src = Path.of("../stubs/archetype/template/order/src/template");
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zip)); Stream<Path> files = Files.walk(src)) {
            for (Path p : files.filter(Files::isRegularFile).toList()) {
                // Entry names use forward slashes on every platform.
                zos.putNextEntry(new ZipEntry(src.relativize(p).toString().replace('\\', '/')));
                zos.write(p.endsWith("template.json") ? templateJson.apply(Files.readString(p)).getBytes(UTF_8) : Files.readAllBytes(p));
            }
        }
    }

    String install(String localZip, String answers) throws IOException {
        return install("", localZip, answers);
    }

    String install(String url, String localZip, String answers) throws IOException {
        DumbTerminal terminal = new DumbTerminal("t", "dumb", new ByteArrayInputStream(answers.getBytes(UTF_8)), out, UTF_8);
        LineReader reader = LineReaderBuilder.builder().terminal(terminal).build();
        // A context whose only bean is the LineReader over the scripted terminal.
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(LineReader.class, () -> reader);
        context.refresh();
        ModuleManager moduleManager = new ModuleManager();
        // The override scans the temp root, because the default loader would scan the working
        // directory.
        ProjectContextLoader loader = new ProjectContextLoader(moduleManager) {
            @Override
            public void reload() {
                moduleManager.initialize(scanProject(root));
            }
        };
        return new MarketInstallCommands(moduleManager, terminal, context, new TaskExecutionService(moduleManager), loader)
                .installArtifact(url, localZip);
    }

    String read(String path) throws IOException {
        return Files.readString(api.resolve(path));
    }

    @Test
    void installsLocalZipIntoTheWireModule() throws IOException {
        assertThat(install(zip.toString(), "")).isEqualTo("DONE");

        assertThat(api.resolve(TRAIT)).exists();
        assertThat(read(PROTO)).contains("package com.acme.shop;");
        // the existing customer class gets the template's members, the authority proto its new entries
        assertThat(read("src/main/java/com/acme/shop/infra/ShopCustomer.java"))
                .contains("getName()", "private String orderRegion;", "import com.acme.shop.ShopAuthorityEnum;");
        String authority = read("src/main/proto/com/acme/shop/authority.proto");
        assertThat(authority).contains("enum ShopAuthorityEnum", "ORDER_CREATE = 2 [(hope.constant.field) = {code: 30001");
        // Splitting on ORDER_VIEW gives two pieces, so the entry appears exactly once after
        // install.
        assertThat(authority.split("ORDER_VIEW")).hasSize(2);
        assertThat(read("docs/order/_install.md"))
                .contains("git: local", "- `" + SERVICE + "`", "ORDER_CREATE", "org.apache.commons:commons-lang3:3.17.0");
    }

    @Test
    void aTemplateClassWithoutMetaGoesToTheJavaSources() throws IOException {
        // Removes the TRAIT meta object from template.json, so the class has no metadata and lands
        // in src/main/java.
        packTemplate(json -> json.replaceFirst(",\\s*\"meta\": \\{\"type\": \"TRAIT\"[^}]*}", ""));

        assertThat(install(zip.toString(), "")).isEqualTo("DONE");
        assertThat(api.resolve("src/main/java/com/acme/shop/trait/OrderAuditTrait.java")).exists();
    }

    @Test
    void aTemplateModuleAtTheRepositoryRootIsBuiltAndInstalled() throws Exception {
        Path repo = root.resolve("repo");
        FileUtils.copyDirectory(Path.of("../stubs/archetype/template/order").toFile(), repo.toFile());
        FileUtils.copyFileToDirectory(Path.of("../stubs/archetype/gradlew").toFile(), repo.toFile());
        // The template module is committed to a new git repository so install can take it by path;
        // the commit sets a user inline so it needs no git configuration.
        for (String git : List.of("init -q", "add -A", "-c user.name=t -c user.email=t@localhost commit -q -m t")) {
            new ProcessBuilder(("git -C " + repo + " " + git).split(" ")).start().waitFor();
        }

        // One "y" answer is scripted for the prompt this install raises.
        assertThat(install(repo.toString(), "", "y\n")).isEqualTo("DONE");
        assertThat(api.resolve(TRAIT)).exists();
    }

    @Test
    void missingZipFallsBackToTheArchetypeQuestion() throws IOException {
        // "n" turns down the archetype fallback, so the install fails.
        assertThat(install(root.resolve("none.template.zip").toString(), "n\n")).isEqualTo("!!FAIL!!");
        assertThat(out.toString(UTF_8)).contains("Local zip file not found", "Install from ApiHug official archetype?");
    }

    @Test
    void templateClassNamesTakeTheTargetDomain() throws IOException {
        // With the customer class gone, install writes it from the template, renamed for the shop
        // domain.
        Files.delete(api.resolve("src/main/java/com/acme/shop/infra/ShopCustomer.java"));
        install(zip.toString(), "");

        // Matches any leftover template package or Order-prefixed type name; none may remain after
        // the rename to Shop.
        String templateNames = "com\\.example|Order(Customer|SecurityCustomizer|JwtCustomizer|Transactional|AuthorityEnum)";
        assertThat(read(SERVICE))
                .contains("package com.acme.shop.service;", "ShopSecurityCustomizer securityCustomizer",
                        "ShopJwtCustomizer jwtCustomizer", "@ShopTransactional", "ShopCustomer customer", "ShopAuthorityEnum.ORDER_VIEW")
                .doesNotContainPattern(templateNames);
        assertThat(read("src/main/java/com/acme/shop/infra/ShopCustomer.java"))
                .contains("public class ShopCustomer", "ShopSecurityCustomizer customizer", "ShopAuthorityEnum.ORDER_CREATE")
                .doesNotContainPattern(templateNames);
    }

    @Test
    void conflictAnswersOverwriteOrSkipAndAllCarriesOn() throws IOException {
        // The first install creates the files, so the later installs run into conflicts.
        install(zip.toString(), "");
        List<String> files = List.of(SERVICE, TRAIT, PROTO);

        editAll(files);
        install(zip.toString(), "2\n3\n"); // skip, then overwrite this one and all after it
        // The service was skipped and keeps its edit; the trait and proto were overwritten.
        assertThat(files.stream().map(this::edited)).containsExactly(true, false, false);

        editAll(files);
        install(zip.toString(), "1\n4\n"); // overwrite, then skip this one and all after it
        // Answer 1 overwrites the service and 4 skips the rest, which keep their edits.
        assertThat(files.stream().map(this::edited)).containsExactly(false, true, true);
    }

    void editAll(List<String> files) throws IOException {
        for (String f : files) {
            // Marks each file so edited can tell whether a later install replaced it.
            Files.writeString(api.resolve(f), "// edited\n");
        }
    }

    boolean edited(String file) {
        try {
            return read(file).equals("// edited\n");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
