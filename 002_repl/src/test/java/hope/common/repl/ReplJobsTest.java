/*
 * Spring Boot test that drives the shell non-interactively with scripted lines and checks what a
 * fixed-size terminal writes into the shared SCREEN buffer. A static temp directory holds a small
 * Gradle sample project, written once before all tests: a wire module with its JSON and YAML
 * metadata, a UI module and a plain one. Before each test the module manager is reloaded from a
 * scan of that project, leaves any module and goes back to English, because the beans are shared
 * across tests. type runs lines through shell.run, and complete asks the shell for tab proposals.
 * refresh and check go through program instead, which runs the code as a separate JVM inside the
 * sample project.
 */
package hope.common.repl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import hope.common.repl.completer.ApihugModuleCompleter;
import hope.common.repl.completer.UIModuleCompleter;
import hope.common.repl.context.ProjectContextLoader;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.module.ModuleManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.jline.terminal.Size;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Bean;
import org.springframework.shell.CompletionContext;
import org.springframework.shell.CompletionProposal;
import org.springframework.shell.Input;
import org.springframework.shell.Shell;
import org.springframework.shell.command.CommandCatalog;
import org.springframework.shell.jline.PromptProvider;
import org.springframework.shell.boot.TerminalCustomizer;

/**
 * One test per job of the shell, typed into the shell bean the program starts. The loader scans
 * the working directory at start (here the module folder, no Gradle project), so each test loads
 * the sample project the way refresh scans one; refresh and check run the program itself in the
 * sample project.
 */
@SpringBootTest(properties = {"spring.shell.interactive.enabled=false", "spring.shell.history.enabled=false"})
@ExtendWith(OutputCaptureExtension.class)
class ReplJobsTest {

    // One buffer shared by the terminal customizer and type; type resets it before each run, so
    // only that run's output is checked.
    static final ByteArrayOutputStream SCREEN = new ByteArrayOutputStream();

    // Static so the @BeforeAll method can fill it; every test uses this one project.
    @TempDir
    static Path project;

    @TestConfiguration
    static class Screen {
        @Bean
        TerminalCustomizer screen() {
            // No system terminal, empty input and a fixed 160x40 size, so table layout and the
            // captured bytes do not depend on the machine running the test.
            return b -> b.system(false).streams(InputStream.nullInputStream(), SCREEN).encoding(UTF_8).size(new Size(160, 40));
        }
    }

    @Autowired
    Shell shell;
    @Autowired
    CommandCatalog catalog;
    @Autowired
    PromptProvider prompt;
    @Autowired
    ModuleManager modules;
    @Autowired
    ProjectContextLoader loader;
    @Autowired
    I18nService i18n;

    @BeforeAll
    static void sampleProject() throws IOException {
        // The include lines mix both quote kinds and a leading colon, and ls must still show all
        // three modules.
        write("settings.gradle", "rootProject.name = 'shop'\ninclude 'order-wire'\ninclude ':web-ui', \"plain\"\n");
        write("plain/build.gradle", "");
        write("web-ui/build.gradle", "uiFrom ':order-wire'\n");
        write("web-ui/ui.yml", "apps:\n  - dir: apps/admin\n");
        write("order-wire/build.gradle", "");
        String res = "order-wire/src/main/resources/";
        write(res + "hope-wire.json", """
                {"packageName": "com.example.shop.order", "name": "order", "domain": "order",
                 "artifact": {"groupId": "com.example.shop", "artifactId": "order-wire", "version": "1.0.0"}}""");
        // The entries "pay +" and "refund" become the ✓ and ✗ rows that job8 checks.
        write(res + "hope-stub.yaml", "module: order-wire\nservices:\n  com.example.pay.PayService:\n    - pay +\n    - refund\n");
        // Several method names contain "order" in some case, and "placeOrder" is a prefix of
        // "placeOrderFromCart"; the api tests rely on this to tell exact matches from partial
        // ones.
        write(res + "com/example/shop/order-wire/apihug.json", """
                {"services": {
                  "OrderService": {"items": [
                    {"name": "placeOrder", "path": "/order/place", "httpMethod": "POST", "requestRef": "PlaceOrderRequest"},
                    {"name": "getOrder", "path": "/order/{id}", "httpMethod": "GET"},
                    {"name": "listOrders", "path": "/order/list", "httpMethod": "GET"}]},
                  "CartService": {"items": [
                    {"name": "addToCart", "path": "/cart/add", "httpMethod": "POST"},
                    {"name": "placeOrderFromCart", "path": "/cart/order", "httpMethod": "POST"}]}},
                 "components": {
                  "com.example.shop.order.OrderStatus": {"type": "string", "name": "OrderStatus", "enumClz": true},
                  "com.example.shop.order.OrderView": {"type": "object", "name": "OrderView"},
                  "com.example.shop.cart.CartView": {"type": "object", "name": "CartView"}}}""");
    }

    static void write(String file, String text) throws IOException {
        Path path = project.resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }

    @BeforeEach
    void atProjectRoot() {
        // The context started in the module folder, which holds no Gradle project, so the temp
        // project is scanned here instead.
        modules.initialize(loader.scanProject(project));
        // Leaves any module and resets the language that an earlier test may have changed.
        modules.exitModule();
        i18n.switchLanguage("en");
    }

    /**
     * Types the lines into the shell and returns the screen. Outside the interactive shell an
     * error result is thrown; its message is what the user would read.
     */
    String type(String... lines) {
        SCREEN.reset();
        Iterator<String> it = List.of(lines).iterator();
        String error = "";
        try {
            shell.run(() -> {
                // The shell asks this supplier for its next input; returning null after the last
                // line ends the run.
                if (!it.hasNext()) {
                    return null;
                }
                String line = it.next();
                return (Input) () -> line;
            });
        } catch (Exception e) {
            // The message is appended after the screen text, so assertions can match it like
            // printed output.
            error = e.getMessage();
        }
        return SCREEN.toString(UTF_8) + error;
    }

    List<String> complete(String... words) {
        // The last word is the one being completed, with the cursor at position 0 in it; e.g.
        // ("cd", "") asks for proposals for an empty second word.
        CompletionContext context = new CompletionContext(List.of(words), words.length - 1, 0, null, null);
        return shell.complete(context).stream().map(CompletionProposal::value).toList();
    }

    @Test
    void job0_promptShowsTheModule() {
        // At the project root the prompt has no module suffix.
        assertThat(prompt.getPrompt().toString()).isEqualTo("apihug> ");
        type("cd order-wire");
        assertThat(prompt.getPrompt().toString()).isEqualTo("apihug:order-wire> ");
    }

    @Test
    void job1_lsListsModulesWithTheirType() {
        // Table cells are padded with spaces and separated by the box-drawing │, hence the " *│"
        // patterns.
        assertThat(type("ls")).containsPattern("order-wire *│WIRE").containsPattern("web-ui *│UI")
                .containsPattern("plain *│NORMAL");
    }

    @Test
    void job2_cdEntersAModuleAndTabOffersModuleNames() {
        assertThat(complete("cd", "")).contains("order-wire", "web-ui", "plain");
        assertThat(type("cd web-ui")).contains("Entered module: web-ui");
        assertThat(modules.getCurrentModulePath()).isEqualTo("web-ui");
        assertThat(type("cd ghost")).contains("Failed to enter module: ghost. Module not found.");
        assertThat(type("cd")).contains("Usage: cd <module-name>");
    }

    @Test
    void job3_cdDotDotAndBackLeaveTheModule() {
        assertThat(type("cd plain", "cd..")).contains("Exited module: plain");
        assertThat(type("cd plain", "back")).contains("Exited module: plain");
        assertThat(modules.isInModule()).isFalse();
        // At the root, back is reported as unavailable instead of being run.
        assertThat(type("back")).contains("not currently available").contains("Use 'cd <module-name>' first.");
    }

    @Test
    void job4_pwdShowsTheCurrentModule() {
        assertThat(type("pwd")).contains("Not in any module context");
        // pwd shows the module type and its absolute folder inside the temp project.
        assertThat(type("cd order-wire", "pwd")).containsPattern("Type *│WIRE")
                .contains(project.resolve("order-wire").toString());
    }

    @Test
    void job5_refreshRescansAndWritesProjectYaml() throws Exception {
        // The child JVM's start-up scan and the refresh both find the same three modules, hence "3
        // before, 3 now"; refresh also writes docs/project.yaml.
        assertThat(program("refresh")).contains("Modules refreshed: 3 before, 3 now");
        assertThat(project.resolve("docs/project.yaml")).content().contains("order-wire", "web-ui", "plain");
    }

    @Test
    void job6_infoShowsTheWireFacts() {
        assertThat(type("cd order-wire", "info")).containsPattern("Package Name *│com.example.shop.order")
                .containsPattern("Artifact ID *│order-wire");
        assertThat(type("cd plain", "info")).contains("Current module is not a wire module.");
    }

    @Test
    void job7_laListsTheApisOfApihugJson() {
        assertThat(type("cd order-wire", "la")).containsPattern("OrderService *│placeOrder *│POST *│/order/place")
                .containsPattern("CartService *│addToCart");
    }

    @Test
    void job8_ldListsStubDependenciesFromYaml() {
        assertThat(type("cd order-wire", "ld")).containsPattern("PayService *│pay *│✓")
                .containsPattern("PayService *│refund *│✗");
    }

    @Test
    void job9_wireGenRunsTheWrapperInTheBackground(CapturedOutput output) {
        // The shell prints the start message at once; the output from the background thread comes
        // later and is prefixed with "[wire-gen] ".
        assertThat(type("cd order-wire", "wire-gen")).contains("Wire generation started in background.");
        // The wrapper is looked up in the working directory, where the REPL starts; in this
        // module folder there is none, so the line handed on is the failed start.
        await().atMost(Duration.ofSeconds(20)).untilAsserted(() -> assertThat(output.getOut())
                .contains("[wire-gen] ").contains(":order-wire:wire -x test -Dswift=false --console=plain -q"));
    }

    @Test
    void job10_apiShowsAMethodByPartOfItsName() {
        type("cd order-wire");
        // The module is entered first because method proposals come from the current module's
        // apihug.json.
        assertThat(complete("api", "--methodName", "")).contains("placeOrder", "addToCart");
        assertThat(type("cd order-wire", "api FromCart")).containsPattern("Method Name *│placeOrderFromCart")
                .containsPattern("Path *│/cart/order");
    }

    @Test
    void job11_componentShowsAComponent() {
        type("cd order-wire");
        // Both the simple and the fully qualified component names are offered.
        assertThat(complete("component", "--name", "")).contains("OrderStatus", "com.example.shop.order.OrderStatus");
        assertThat(type("cd order-wire", "component OrderStatus")).containsPattern("Is Enum *│true");
        // Without a name, component shows every component.
        assertThat(type("cd order-wire", "component")).contains("OrderView", "CartView");
    }

    @Test
    void job12_helpFollowsTheModuleAndNamesOnlyCommandsThatAnswer() {
        String outside = type("help");
        // Outside a module, help names only the commands that work there, so module commands such
        // as la and cd.. are missing.
        assertThat(outside).contains("Available Commands", "ls ", "cd <module>").doesNotContain("la ", "cd..");
        String inside = type("cd order-wire", "help");
        assertThat(inside).contains("cd.. / back", "Wire Module Commands (order-wire)", "wire-gen");
        assertThat(type("cd plain", "help")).contains("(plain) is a normal module").doesNotContain("wire-gen");
        // Every command named outside the creation section is registered (those come with their
        // own areas).
        List<String> named = new ArrayList<>();
        boolean creation = false;
        for (String line : inside.split("\\R")) {
            // The flag turns on at "Project:" and stays on until "General:", so the lines of the
            // creation section are skipped.
            creation = line.equals("Project:") || creation && !line.equals("General:");
            // A command line is indented by two spaces, starts with a lowercase letter and holds "
            // - " before its description.
            if (!creation && line.matches("  [a-z].* - .*")) {
                // An entry can name several commands, and only the first word of each is kept;
                // e.g. "cd.. / back" gives "cd.." and "back", and "cd <module>" gives "cd".
                for (String name : line.substring(2, line.indexOf(" - ")).split(" / ")) {
                    named.add(name.trim().split(" ")[0]);
                }
            }
        }
        assertThat(named).contains("ls", "cd", "cd..", "back", "pwd", "refresh", "info", "la", "ld", "api",
                "component", "lang", "check", "clear", "exit", "quit");
        // Every name that help shows must be a key of a registered command.
        assertThat(catalog.getRegistrations().keySet()).containsAll(named);
    }

    @Test
    void job13_langSwitchesTheMessages() {
        // The zh_CN replies confirm that the messages follow the switched language.
        assertThat(type("lang zh_CN")).contains("语言已切换为 zh_CN");
        assertThat(type("lang")).contains("当前语言: zh_CN", "简体中文");
        assertThat(type("lang fr")).contains("未知的语言代码");
        assertThat(type("lang en")).contains("Language switched to en");
        // The same unknown code is rejected in both languages, and each rejection text follows the
        // language in force at that moment.
        assertThat(type("lang fr")).contains("Unknown language code. Use en or zh_CN.");
    }

    @Test
    void job14_checkComparesWithTheRepository(@TempDir Path repo) throws Exception {
        Path metadata = repo.resolve("hope/common/repl/maven-metadata.xml");
        Files.createDirectories(metadata.getParent());
        Files.writeString(metadata, "<metadata><versioning><release>1.1.0</release></versioning></metadata>");
        // Points the child JVM at the temp directory as a file: URI; the trailing slash is dropped
        // because the checker appends a path that starts with "/".
        String base = "-Dhope.repl.maven.repository=" + repo.toUri().toString().replaceAll("/$", "");
        // "1.0.0" matches the Implementation-Version that program writes into the jar manifest.
        assertThat(program("check", base)).contains("Current version: 1.0.0", "Latest version:  1.1.0",
                "New version available!");
        // An older published version is no update.
        Files.writeString(metadata, "<metadata><versioning><release>0.9.0</release></versioning></metadata>");
        assertThat(program("check", base)).contains("Latest version:  0.9.0", "You are using the latest version!")
                .doesNotContain("New version available!");
    }

    @Test
    void moduleCompletersWithoutSettingsGradleProposeNothing() {
        // A fresh loader reloads from the working directory, which has no settings.gradle.
        ModuleManager scanning = new ModuleManager();
        ProjectContextLoader fresh = new ProjectContextLoader(scanning);
        assertThat(new ApihugModuleCompleter(scanning, fresh).complete(null)).isEmpty();
        assertThat(new UIModuleCompleter(scanning, fresh).complete(null)).isEmpty();
    }

    @Test
    void apiMatchesExactlyFirstThenByPartIgnoringCase() {
        type("cd order-wire");
        // An exact name wins over the longer names containing it.
        assertThat(type("api placeOrder")).containsPattern("Method Name *│placeOrder ")
                .containsPattern("Request Type *│PlaceOrderRequest").doesNotContain("placeOrderFromCart");
        // A part, in any case, lists every method containing it across the services.
        assertThat(type("api ORDER")).contains("placeOrder", "getOrder", "listOrders", "placeOrderFromCart")
                .doesNotContain("addToCart");
        // When nothing matches, the available services are listed.
        assertThat(type("api nothing")).contains("No API method matching 'nothing'", "OrderService", "CartService");
        // A bare api searches for the empty string and reports no match.
        assertThat(type("api")).contains("No API method matching ''");
    }

    /**
     * Runs the program, packed as a jar with a version, in the sample project with one command.
     */
    static String program(String command, String... properties) throws Exception {
        // The folder of compiled main classes, found from the code source of the REPL class.
        Path classes = Path.of(REPL.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = project.resolve("build/repl.jar");
        // The project is static, so the jar is built once and later calls within the run reuse it.
        if (Files.notExists(jar)) {
            Files.createDirectories(jar.getParent());
            Manifest manifest = new Manifest();
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            // Gives the packed classes a known version that the running program can report.
            manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "1.0.0");
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest);
                 Stream<Path> files = Files.walk(classes)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    // Jar entry names use "/" whatever the platform's separator.
                    out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                    Files.copy(file, out);
                }
            }
        }
        List<String> line = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        line.addAll(List.of(properties));
        // The jar comes before the plain class path, so the REPL classes are presumably loaded
        // from the jar that carries the version manifest.
        line.addAll(List.of("-Dspring.shell.interactive.enabled=false", "-cp",
                jar + File.pathSeparator + System.getProperty("java.class.path"), REPL.class.getName(), command));
        File log = project.resolve("build/out.txt").toFile();
        // Output goes to a file instead of a pipe, so the child never stalls on a full pipe while
        // the test waits for it.
        Process process = new ProcessBuilder(line).directory(project.toFile()).redirectErrorStream(true)
                .redirectOutput(log).start();
        // The program must end by itself once the command is done.
        assertThat(process.waitFor(40, TimeUnit.SECONDS)).isTrue();
        return Files.readString(log.toPath());
    }
}
