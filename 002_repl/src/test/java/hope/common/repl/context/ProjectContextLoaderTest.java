/*
 * Checks how the project loader finds Gradle modules in a temporary project and types them by the
 * marker files they hold, how it reads include statements from settings.gradle, how it falls back
 * to scanning subfolders when there are none, and how a ProjectContext sorts modules into domain,
 * UI and other sets whichever way they were added.
 */
package hope.common.repl.context;

import static org.assertj.core.api.Assertions.assertThat;

import hope.common.repl.module.ModuleManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectContextLoaderTest {

    @TempDir
    Path root;

    /**
     * One loader per test instance, with its own ModuleManager; scan and the static parsers use no
     * other shared state.
     */
    final ProjectContextLoader loader = new ProjectContextLoader(new ModuleManager());

    /**
     * Writes a file under the project root, creating its parent folders first.
     */
    void write(String file, String text) throws IOException {
        Path path = root.resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }

    /**
     * Indexes the scanned modules by name; Collectors.toMap throws if two modules share a name.
     */
    Map<String, ModuleInfo> scan() {
        return loader.scanProject(root).getModules().stream().collect(Collectors.toMap(ModuleInfo::getName, m -> m));
    }

    @Test
    void modulesAreTypedByTheirMarkerFiles() throws IOException {
        // Eight modules are included, but nobuild gets a folder with no build file and missing
        // gets no folder at all, so neither appears in the result.
        write("settings.gradle", "include 'wire', 'proto', 'stub', 'both', 'ui', 'plain', 'nobuild', 'missing'");
        for (String module : List.of("wire", "proto", "stub", "both", "ui", "plain")) {
            write(module + "/build.gradle", "");
        }
        // Three markers each make a module API_HUG: hope-wire.json, a src/main/proto folder, or
        // hope-stub.yaml.
        write("wire/src/main/resources/hope-wire.json", "{}");
        Files.createDirectories(root.resolve("proto/src/main/proto"));
        write("stub/src/main/resources/hope-stub.yaml", "module: x");
        // both holds a wire marker and a ui.yml and still comes out API_HUG, not UI.
        write("both/src/main/resources/hope-wire.json", "{}");
        write("both/ui.yml", "apps: []");
        // The dir of each entry under apps ends up in the UI module's appDirs metadata.
        write("ui/ui.yml", "apps:\n  - dir: apps/admin\n");
        // The uiFrom dependency on :wire is what marks the wire module as having a front.
        write("ui/build.gradle", "dependencies {\n  uiFrom project(':wire')\n}\n");
        Files.createDirectories(root.resolve("nobuild"));

        Map<String, ModuleInfo> modules = scan();
        assertThat(modules.keySet()).containsExactlyInAnyOrder("wire", "proto", "stub", "both", "ui", "plain");
        assertThat(modules.get("wire").getType()).isEqualTo(ModuleType.API_HUG);
        assertThat(modules.get("proto").getType()).isEqualTo(ModuleType.API_HUG);
        assertThat(modules.get("stub").getType()).isEqualTo(ModuleType.API_HUG);
        assertThat(modules.get("both").getType()).isEqualTo(ModuleType.API_HUG);
        assertThat(modules.get("ui").getType()).isEqualTo(ModuleType.UI);
        assertThat(modules.get("ui").getMetadata()).containsEntry("appDirs", List.of("apps/admin"));
        assertThat(modules.get("wire").getHasFront()).isTrue();
        assertThat(modules.get("plain").getType()).isEqualTo(ModuleType.NORMAL);
    }

    @Test
    void includeFormsOfSettingsGradle() throws IOException {
        // Expected: quotes of either kind, parentheses and several names per include are read; a
        // leading colon is dropped while c:d keeps its inner one; a bare ':' is skipped; line and
        // block comments, includeBuild and includeFlat add nothing.
        write("settings.gradle", """
                rootProject.name = 'shop'
                include 'a'
                include ':b', "c:d"
                include(":e")
                include("f", ':')
                  include 'g' // trailing comment
                // include 'commented'
                /* include 'block'
                   include 'block2' */
                includeBuild 'other-build'
                includeFlat 'flat'
                """);
        assertThat(ProjectContextLoader.parseIncludedModules(root.resolve("settings.gradle").toFile()))
                .containsExactly("a", "b", "c:d", "e", "f", "g");
    }

    @Test
    void withoutIncludesTheSubfoldersWithABuildFileAreModules() throws IOException {
        // Settings with no include line, so the loader scans the subfolders instead.
        write("settings.gradle", "rootProject.name = 'shop'\n");
        write("app/build.gradle", "");
        write("libs/core/build.gradle.kts", "");
        // build and .hidden are skipped despite their build files, and docs has none.
        write("build/build.gradle", "");
        write(".hidden/build.gradle", "");
        write("docs/readme.md", "");
        // A nested folder is named with colons, libs/core becoming libs:core.
        assertThat(ProjectContextLoader.scanSubdirectoriesForModules(root))
                .containsExactlyInAnyOrder("app", "libs:core");
        // A nested module is found at its folder, one with only build.gradle.kts as well.
        assertThat(scan().keySet()).containsExactlyInAnyOrder("app", "libs:core");
    }

    /**
     * A bare module with only a name and type, enough for the context to sort it.
     */
    static ModuleInfo module(String name, ModuleType type) {
        ModuleInfo info = new ModuleInfo();
        info.setName(name);
        info.setType(type);
        return info;
    }

    /**
     * Modules added one at a time, added as a list, or set as a map all land in the same three
     * sets by type.
     */
    @Test
    void modulesSetOrAddedLaterAreSortedByType() {
        ProjectContext context = new ProjectContext();
        context.addModules(List.of(module("wire", ModuleType.API_HUG)));
        context.addModule(module("admin", ModuleType.UI));
        context.addModule(module("lib", ModuleType.NORMAL));
        assertThat(List.of(context.getDomains(), context.getUis(), context.getOthers()))
                .containsExactly(Set.of("wire"), Set.of("admin"), Set.of("lib"));

        // setModules replaces the whole content, so the earlier three modules leave every set.
        context.setModules(Map.of("web", module("web", ModuleType.UI)));
        assertThat(List.of(context.getDomains(), context.getUis(), context.getOthers()))
                .containsExactly(Set.of(), Set.of("web"), Set.of());
    }
}
