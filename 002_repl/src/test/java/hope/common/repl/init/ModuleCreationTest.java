/*
 * Runs the app and front creation commands end to end in the working directory, feeding answers
 * through an external terminal over byte streams and reading back the files they write. Class
 * setup starts a local HTTP server that serves initializr metadata and a starter zip, points the
 * service URL property at it, builds a local git repository with front files and a template zip,
 * and swaps the installer's clone hook so every clone comes from that repository; teardown
 * restores the hook and stops the server. Before each test the working directory is emptied and
 * given a root settings.gradle and build.gradle with group com.acme.
 */
package hope.common.repl.init;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import hope.common.meta.compile.WireContext;
import hope.common.repl.commands.ApihugAppCreatorCommands;
import hope.common.repl.commands.ApihugFrontCreatorCommands;
import hope.common.repl.context.ModuleInfo;
import hope.common.repl.context.ProjectContextLoader;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.task.TaskExecutionService;
import hope.common.repl.util.AuthorityMerger;
import hope.common.repl.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.Terminal;
import org.jline.terminal.Size;
import org.jline.terminal.impl.ExternalTerminal;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import tools.jackson.databind.ObjectMapper;

/**
 * The creation commands run for real, typed answers coming from a dumb terminal. The commands
 * take the working directory as the project root, so this class runs in its own surefire
 * execution whose working directory is an empty folder, laid anew for each test (and is skipped
 * anywhere else). A local HTTP server answers as the Spring Initializr; a local git repository is
 * cloned as the front one.
 */
class ModuleCreationTest {

    /** Ctrl-U drops a prompt's prefilled answer. */
    static final String CLEAR = "\u0015";
    /**
     * Resolved once from the JVM's working directory; every test writes and deletes under it.
     */
    static final Path ROOT = Path.of("").toAbsolutePath();
    /**
     * The bootVersion of each starter.zip request, recorded by the static handler and cleared
     * before each test.
     */
    static final List<String> bootVersionsAsked = new ArrayList<>();
    /**
     * The snapshot is listed first, so the app test's boot answer 1 asks for 4.1.0-SNAPSHOT rather
     * than the 4.0.1 default.
     */
    static final String METADATA = """
            {"bootVersion": {"default": "4.0.1", "values": [
               {"id": "4.1.0-SNAPSHOT", "name": "4.1.0 (SNAPSHOT)"}, {"id": "4.0.1", "name": "4.0.1"}]},
             "javaVersion": {"default": "21", "values": [{"id": "21", "name": "21"}]},
             "dependencies": {"values": [{"name": "NoSQL", "values": [
               {"id": "data-redis", "name": "Spring Data Redis", "description": "Redis client"}]}]},
             "groupId": {"default": "com.example"}}
            """;
    /**
     * The build.gradle inside each starter zip; the app test checks that its data-redis dependency
     * and springAiVersion 1.1.2 reach the final build file.
     */
    static final String GENERATED_BUILD = """
            plugins {
            	id 'org.springframework.boot' version '4.1.0-SNAPSHOT'
            }
            ext {
            	set('springAiVersion', "1.1.2")
            }
            dependencies {
            	implementation 'org.springframework.boot:spring-boot-starter-data-redis'
            	testImplementation 'org.springframework.boot:spring-boot-starter-test'
            }
            """;
    static HttpServer initializr;
    /**
     * The hook in place before setup, put back in stop.
     */
    static VbenInstaller.GitCloneRunner gitClone;

    @BeforeAll
    static void hosts(@TempDir Path tmp) throws Exception {
        // each test empties the working directory: only ever the one made for this class
        assumeTrue(ROOT.endsWith("target/creation-project"), "runs in the module-creation execution only");
        // Port 0 lets the system pick a free port, read back on the next lines to build the
        // service URL.
        initializr = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        initializr.createContext("/", ModuleCreationTest::initializr);
        initializr.start();
        System.setProperty(SpringInitializrService.SERVICE_URL_PROPERTY, "http://127.0.0.1:" + initializr.getAddress().getPort());
        System.setProperty("hope.repl.maven.repository", "http://127.0.0.1:1");

        // version 9.9.9 and the template zip's package version 5.5.9 reappear in a created UI
        // module's version.properties, as the addUi test checks.
        Path front = tmp.resolve("front");
        write(front, Map.of("version.properties", "version=9.9.9", "admin/client.ts", "export async function initClient() {}",
                "@hope/api/package.json", "{}"));
        Files.write(front.resolve("vben.zip"), zip(Map.of(
                "package.json", "{\"version\": \"5.5.9\", \"scripts\": {\"build\": \"turbo build\", \"dev:antd\": \"x\"}}",
                "pnpm-workspace.yaml", "packages:\n  - apps/*\n",
                "pnpm-lock.yaml", "lockfileVersion: '9.0'\n",
                "packages/types/index.ts", "export {};",
                "apps/web-antd/package.json", "{\"name\": \"@vben/web-antd\"}")));
        // The branch is named main explicitly, so the clone does not depend on the machine's
        // default branch name.
        git(front, "init", "-q", "-b", "main");
        git(front, "add", "-A");
        git(front, "-c", "user.name=t", "-c", "user.email=t@localhost", "commit", "-q", "-m", "front");
        gitClone = VbenInstaller.gitCloneRunner;
        // The replacement ignores the requested URL and clones the local repository instead.
        VbenInstaller.gitCloneRunner = (dir, url) -> VbenInstaller.executeGitClone(dir, front.toUri().toString());
    }

    @AfterAll
    static void stop() {
        // The server is null when the assumption skipped setup before creating it; JUnit still
        // runs this method then, so the hook is only restored when it was replaced.
        if (initializr != null) {
            initializr.stop(0);
            VbenInstaller.gitCloneRunner = gitClone;
        }
    }

    @BeforeEach
    void emptyProject() throws IOException {
        // Checked again per test, since the next lines delete everything under the working
        // directory.
        assumeTrue(ROOT.endsWith("target/creation-project"));
        try (Stream<Path> all = Files.walk(ROOT)) {
            // Reverse order visits children before their parents, so each folder is empty by the
            // time it is deleted; a failed delete is not reported.
            all.filter(p -> !p.equals(ROOT)).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        write(ROOT, Map.of("settings.gradle", "rootProject.name = 'sample'\n", "build.gradle", "group = 'com.acme'\n"));
        // Keeps one test's starter requests from showing up in another's assertions.
        bootVersionsAsked.clear();
    }

    @Test
    void appCreatesTheWireModuleAndItsUiModuleBesideIt() throws Exception {
        // boot: the snapshot; group; domain; cache: Redis; UI: yes; a dependency found by keyword
        Session s = session(CLEAR + "1", "", CLEAR + "com.acme", CLEAR + "shop", "", "", "", "", "", CLEAR + "4", "", "",
                CLEAR + "y", "redis", "1", "", "");

        assertThat(s.app.createHopeModule()).isNull();

        // Exactly one starter download, for the snapshot; the server would answer 400 for a
        // version it does not list.
        assertThat(bootVersionsAsked).containsExactly("4.1.0-SNAPSHOT");
        // The generated build file keeps the starter's redis dependency and Spring AI version and
        // holds no unfilled # placeholders, null or springCloud.
        assertThat(Files.readString(ROOT.resolve("shop-app/build.gradle")))
                .contains("group = 'com.acme'", "implementation libs.redisson.spring.data",
                        "    implementation ('org.springframework.boot:spring-boot-starter-data-redis')",
                        "mavenBom \"org.springframework.ai:spring-ai-bom:${finalSpringAiVersion}\"", ": \"1.1.2\"")
                .doesNotContain("#", "null", "springCloud");
        // hope-wire.json is read back with the shared mapper into a WireContext.
        WireContext wire = Utils.MAPPER.readValue(ROOT.resolve("shop-app/src/main/resources/hope-wire.json").toFile(), WireContext.class);
        assertThat(wire.getPackageName()).isEqualTo("com.acme.shop");
        assertThat(wire.getArtifact().getGroupId()).isEqualTo("com.acme");
        assertThat(wire.getApiRoot()).isEqualTo("/api");
        assertThat(wire.getAuthority().getEnumClass()).isEqualTo("com.acme.shop.ShopAuthorityEnum");
        // install merges into the enum that hope-wire.json names, in the package's folder
        AuthorityMerger merger = new AuthorityMerger(ROOT.resolve("shop-app/src/main/proto/com/acme/shop/authority.proto"));
        assertThat(merger.merge(List.of("SHOP_VIEW")).getAddedAuthorities()).containsExactly("SHOP_VIEW");
        assertThat(merger.getEnumName()).isEqualTo("ShopAuthorityEnum");
        assertThat(merger.getMaxCode()).isEqualTo(2);
        assertThat(ROOT.resolve("shop-app/src/main/java/com/acme/shop/ShopApplication.java")).exists();

        assertThat(ROOT.resolve("shop-app-ui/ui.yml")).exists();
        assertThat(Files.readString(ROOT.resolve("settings.gradle"))).contains("include('shop-app')", "include('shop-app-ui')");
        assertThat(s.output()).contains("UI module 'shop-app-ui' installed successfully.");
        // The last scanned context holds both new modules, typed as wire and UI.
        assertThat(s.modules.getLastContext().getModules()).extracting(ModuleInfo::getName, m -> m.getType().name())
                .containsExactlyInAnyOrder(tuple("shop-app", "API_HUG"), tuple("shop-app-ui", "UI"));
    }

    @Test
    void decliningToGenerateEndsQuietly() throws Exception {
        // Blank answers throughout and a cleared n at the end decline the generation, so no
        // starter is requested and no demo-app folder appears.
        Session s = session("", "", "", "", "", "", "", "", "", "", "", "", "", "", CLEAR + "n");

        assertThat(s.app.createHopeModule()).isNull();

        assertThat(s.output()).contains("Aborted by user.");
        assertThat(bootVersionsAsked).isEmpty();
        assertThat(ROOT.resolve("demo-app")).doesNotExist();
    }

    @Test
    void flowAsksAgainUntilTheCoordinatesHold() throws Exception {
        // The folder taken already exists, so it cannot be used when the flow asks for a folder
        // name.
        Files.createDirectories(ROOT.resolve("taken"));
        // groupId, domain, artifactId, name, package (outside the group, then invalid), port
        Session s = session("", CLEAR + "com..acme", CLEAR + "com.acme", CLEAR + "Shop", CLEAR + "shop",
                CLEAR + "shop.app", CLEAR + "shop-api", CLEAR + "taken", "", "", CLEAR + "org.acme.shop",
                CLEAR + "com.acme.1shop", "", CLEAR + "80", "", "", "", "", "", "");
        // The flow runs on its own, with the fallback metadata, the same terminal and reader, and
        // no command around it.
        SpringInitFlow flow = new SpringInitFlow(s.terminal, s.reader,
                SpringInitializrService.SpringInitMetadata.fallback(), new I18nService());

        ApihugInitContext ctx = flow.execute("http://initializr");

        SpringInitializrService.SpringInitRequest request = ctx.springRequest();
        // Only the answers that held remain: com.acme, shop, shop-api for both artifact and name,
        // and com.acme.shop after the out-of-group and digit-led packages were refused.
        assertThat(List.of(request.groupId(), ctx.domain(), request.artifactId(), request.name(), request.packageName()))
                .containsExactly("com.acme", "shop", "shop-api", "shop-api", "com.acme.shop");
        // The answer 80 does not end up as the port; 10890 does.
        assertThat(ctx.port()).isEqualTo(10890);
        // These dependencies are present although none was picked in this run.
        assertThat(request.dependencies()).contains("web", "jdbc", "data-jdbc", "h2", "mysql");
    }

    @Test
    void addUiInstallsAUiModuleInTheRoot() throws Exception {
        wireModule("shop-app");
        // Answers: the UI module name admin-ui, then 1.
        Session s = session("admin-ui", "1");

        assertThat(s.app.addUiModuleApp("shop-app").render(80)).contains("good");

        // The wire module already exists, and the UI module is installed beside it.
        assertThat(s.output()).contains("Module 'shop-app' already exists", "UI module 'admin-ui' installed successfully.");
        assertThat(Files.readString(ROOT.resolve("settings.gradle"))).contains("include('admin-ui')");
        assertThat(Files.readString(ROOT.resolve("admin-ui/build.gradle"))).contains("uiFrom project(':shop-app')");
        assertThat(Files.readString(ROOT.resolve("admin-ui/version.properties"))).contains("hug=9.9.9", "vben=5.5.9");
        // Files from the front repository are laid into the new module: the client under its
        // default app and the api package under packages.
        assertThat(ROOT.resolve("admin-ui/apps/admin-center/src/client.ts")).exists();
        assertThat(ROOT.resolve("admin-ui/packages/@hope/api/package.json")).exists();
    }

    @Test
    void uiUpgradeRefreshesAUiModuleWithoutALockFile() throws Exception {
        // The UI module has no pnpm-lock.yaml, and apps/admin/src is created so the upgrade has an
        // app folder to put client.ts in.
        uiModule("admin-ui");
        Files.createDirectories(ROOT.resolve("admin-ui/apps/admin/src"));

        assertThat(session().app.upgradeUiModule("admin-ui")).isEqualTo("DONE");

        assertThat(Files.readString(ROOT.resolve("admin-ui/pnpm-lock.yaml"))).contains("lockfileVersion");
        // package.json takes the module's name and a build script, and no longer holds dev:antd.
        assertThat(Files.readString(ROOT.resolve("admin-ui/package.json")))
                .contains("\"name\" : \"admin-ui\"", "\"build\"").doesNotContain("dev:antd");
        assertThat(ROOT.resolve("admin-ui/apps/admin/src/client.ts")).exists();
        assertThat(ROOT.resolve("admin-ui/packages/types/index.ts")).exists();
    }

    @Test
    void addApiModuleLinksAWireModuleToAUiModule() throws Exception {
        wireModule("shop-app");
        uiModule("admin-ui");

        // The command returns the line it added and the module it added it to.
        assertThat(session().front.addApiModuleToUiModule("shop-app", "admin-ui"))
                .isEqualTo("Added uiFrom dependency: uiFrom project(':shop-app') to admin-ui");
        // The dependency is inserted inside the existing dependencies block, indented by two
        // spaces.
        assertThat(Files.readString(ROOT.resolve("admin-ui/build.gradle"))).endsWith("  uiFrom project(':shop-app')\n}\n");
    }

    @Test
    void addAppInstallsAnAppIntoAUiModule() throws Exception {
        uiModule("admin-ui");

        // A new app reports is named @app/reports, gets its own package.json, a dev script in the
        // root package.json and an entry in ui.yml.
        assertThat(session().front.addUiModuleApp("admin-ui", "reports").render(120)).contains("@app/reports", "Success");

        assertThat(Files.readString(ROOT.resolve("admin-ui/apps/reports/package.json"))).contains("\"name\" : \"@app/reports\"");
        assertThat(Files.readString(ROOT.resolve("admin-ui/package.json"))).contains("pnpm -F @app/reports run dev");
        assertThat(Files.readString(ROOT.resolve("admin-ui/ui.yml"))).contains("apps/reports");
    }

    /**
     * Both command objects with the manager, terminal, reader and output buffer they share, so
     * tests can call a command and then read what it printed or scanned.
     */
    record Session(ApihugAppCreatorCommands app, ApihugFrontCreatorCommands front, ModuleManager modules,
                   Terminal terminal, LineReader reader, ByteArrayOutputStream out) {
        String output() {
            return out.toString(UTF_8);
        }
    }

    /** The commands as the shell joins them, reading the given answers one a line (a dumb terminal would not
     * take Ctrl-U). */
    static Session session(String... answers) throws IOException {
        // Each answer is one line, and the final newline submits the last one.
        var in = new ByteArrayInputStream((String.join("\n", answers) + "\n").getBytes(UTF_8));
        var out = new ByteArrayOutputStream();
        Terminal terminal = new ExternalTerminal("test", "ansi", in, out, UTF_8);
        // A fixed size gives the line reader a known width to lay out prompts.
        terminal.setSize(new Size(160, 50));
        LineReader reader = LineReaderBuilder.builder().terminal(terminal).build();
        var context = new GenericApplicationContext();
        // The commands receive the reader and the mapper through this context.
        context.registerBean(LineReader.class, () -> reader);
        context.registerBean(ObjectMapper.class, () -> Utils.MAPPER);
        context.refresh();
        // One manager and one loader shared by both commands, so modules created by one are seen
        // by the other.
        var modules = new ModuleManager();
        var loader = new ProjectContextLoader(modules);
        var i18n = new I18nService();
        return new Session(
                new ApihugAppCreatorCommands(modules, loader, terminal, context, new TaskExecutionService(modules), i18n),
                new ApihugFrontCreatorCommands(modules, i18n, loader, terminal, context), modules, terminal, reader, out);
    }

    /**
     * A minimal wire module: an empty build file and a hope-wire.json, the marker the loader types
     * as API_HUG, plus its include line appended to settings.gradle.
     */
    static void wireModule(String name) throws IOException {
        write(ROOT, Map.of(name + "/build.gradle", "", name + "/src/main/resources/hope-wire.json", "{}"));
        Files.writeString(ROOT.resolve("settings.gradle"), "include('" + name + "')\n", StandardOpenOption.APPEND);
    }

    /**
     * A minimal UI module: an empty dependencies block for uiFrom lines to go into, one app in
     * ui.yml, and a package.json named old with a dev:antd script for the upgrade to replace.
     */
    static void uiModule(String name) throws IOException {
        write(ROOT, Map.of(name + "/build.gradle", "dependencies {\n}\n", name + "/ui.yml", "apps:\n- dir: apps/admin\n",
                name + "/package.json", "{\"name\": \"old\", \"scripts\": {\"dev:antd\": \"x\"}}"));
        Files.writeString(ROOT.resolve("settings.gradle"), "include('" + name + "')\n", StandardOpenOption.APPEND);
    }

    /**
     * Answers every path with the metadata and status 200, except /starter.zip, which records the
     * requested boot version and returns a zip with build.gradle and HELP.md under the requested
     * baseDir.
     */
    static void initializr(HttpExchange exchange) throws IOException {
        byte[] body = METADATA.getBytes(UTF_8);
        int status = 200;
        if (exchange.getRequestURI().getPath().equals("/starter.zip")) {
            // Each key=value pair of the raw query is split at its first = and the value
            // URL-decoded.
            Map<String, String> query = Stream.of(exchange.getRequestURI().getRawQuery().split("&"))
                    .map(kv -> kv.split("=", 2))
                    .collect(Collectors.toMap(kv -> kv[0], kv -> URLDecoder.decode(kv[1], UTF_8)));
            bootVersionsAsked.add(query.get("bootVersion"));
            String dir = query.get("baseDir");
            body = zip(Map.of(dir + "/build.gradle", GENERATED_BUILD, dir + "/HELP.md", "# Help"));
            // like the real service, a Boot version it does not list is refused
            status = List.of("4.1.0-SNAPSHOT", "4.0.1").contains(query.get("bootVersion")) ? 200 : 400;
        }
        // The content length is the body's length, known before any byte is written.
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Builds an in-memory zip with one entry per map entry, its content written as UTF-8.
     */
    static byte[] zip(Map<String, String> files) throws IOException {
        var bytes = new ByteArrayOutputStream();
        // The zip stream is closed before the bytes are taken, so the archive is complete.
        try (var zip = new ZipOutputStream(bytes)) {
            for (var file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Writes each file under the given folder, creating its parents first.
     */
    static void write(Path dir, Map<String, String> files) throws IOException {
        for (var file : files.entrySet()) {
            Path path = dir.resolve(file.getKey());
            Files.createDirectories(path.getParent());
            Files.writeString(path, file.getValue());
        }
    }

    /**
     * Runs git in the given folder through -C, with its output shown in the test log; a non-zero
     * exit fails the test.
     */
    static void git(Path dir, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("git", "-C", dir.toString()));
        command.addAll(List.of(args));
        assertThat(new ProcessBuilder(command).inheritIO().start().waitFor()).isZero();
    }
}
