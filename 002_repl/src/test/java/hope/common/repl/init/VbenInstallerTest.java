/*
 * Checks VbenInstaller.mergerPnpmLockYaml, which folds a newer pnpm-lock.yaml into a module's
 * existing one, by reading the result back through Utils.YAML_MAPPER.
 */
package hope.common.repl.init;

import static org.assertj.core.api.Assertions.assertThat;

import hope.common.repl.util.Utils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tools.jackson.databind.JsonNode;

class VbenInstallerTest {

    @TempDir
    Path dir;

    @Test
    void lockMergeTakesTheLatestAndKeepsWhatOnlyTheModuleHas() throws Exception {
        Path exist = dir.resolve("module/pnpm-lock.yaml");
        Path latest = dir.resolve("latest/pnpm-lock.yaml");

        // With neither file present, the merge leaves the module lock absent instead of creating
        // it.
        VbenInstaller.mergerPnpmLockYaml(exist, latest);
        assertThat(exist).doesNotExist();

        Files.createDirectories(latest.getParent());
        Files.writeString(latest, "lockfileVersion: '9.0'\nimporters:\n  a: {specifier: '2'}\n");
        Files.createDirectories(exist.getParent());
        Files.writeString(exist, "lockfileVersion: '6.0'\nimporters:\n  a: {specifier: '1'}\n  b: {specifier: '1'}\npatched: yes\n");

        VbenInstaller.mergerPnpmLockYaml(exist, latest);

        JsonNode merged = Utils.YAML_MAPPER.readTree(exist.toFile());
        // Keys both files share take the latest value: lockfileVersion becomes 9.0 and a becomes
        // 2. The keys b and patched, found only in the module lock, survive unchanged.
        assertThat(List.of(merged.at("/lockfileVersion"), merged.at("/importers/a/specifier"),
                merged.at("/importers/b/specifier"), merged.at("/patched"))).extracting(JsonNode::asString)
                .containsExactly("9.0", "2", "1", "yes");
    }
}
