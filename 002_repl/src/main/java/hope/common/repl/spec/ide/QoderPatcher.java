/*
 * Writes Qoder skill folders regardless of the IDE selection. One Qoder installer is fed, in
 * order, the agents from _bmad/_config/agent-manifest.csv, then the skills from skill-manifest.csv
 * in the same folder, then the caller's skills. All of them land in .qoder/skills/<name>, so on a
 * name clash the later entry wins for the files it writes.
 */
package hope.common.repl.spec.ide;

import de.siegmar.fastcsv.reader.CsvReader;
import de.siegmar.fastcsv.reader.CsvRow;

import hope.common.repl.spec.ide.installer.Qoder;
import hope.common.repl.spec.vo.InstallConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 为 Qoder 生成对应的 skill 目录和文件
 */
@Deprecated(forRemoval = true)
public class QoderPatcher {

    public static void generated(final InstallConfiguration configuration, List<Skill> skills) {
        Path idxPath = configuration.getProjectDir().resolve("_bmad/_config");
        Qoder qoder = new Qoder();

        {
            List<Skill> agents = pickAgents(idxPath.resolve("agent-manifest.csv"));
            for (Skill skill : agents) {
                qoder.build(skill, configuration);
            }
        }

        {
            List<Skill> existSkills = SkillManifest.pickSkills(idxPath.resolve("skill-manifest.csv"));
            for (Skill skill : existSkills) {
                qoder.build(skill, configuration);
            }
        }

        for (Skill skill : skills) {
            qoder.build(skill, configuration);
        }
    }

    /**
     * Treats the first row as a header and skips any row with fewer than 12 fields. Zero-based
     * field 11 gives the name, field 4 the description and field 10 the project-relative path of
     * the agent file. Rows whose name or path trims to empty are dropped. A missing file yields an
     * empty immutable list, and a read failure is rethrown unchecked.
     */
    public static List<Skill> pickAgents(Path csvFile) {
        if (!Files.exists(csvFile)) {
            return Collections.emptyList();
        }

        List<Skill> agents = new ArrayList<>();

        try (CsvReader reader = CsvReader.builder()
                .build(csvFile)) {
            boolean header = true;
            for (CsvRow record : reader) {
                if (header) {
                    header = false;
                    continue;
                }

                if (record.getFieldCount() < 12) {
                    continue;
                }
                String name = record.getField(11).trim();
                String description = record.getField(4).trim();
                String bmadPath = record.getField(10).trim();

                if (name.isEmpty() || bmadPath.isEmpty()) {
                    continue;
                }
                // The agent flag makes Base.build render the activation template instead of
                // copying a folder.
                agents.add(new Skill().setName(name)
                        .setDescription(description)
                        .setSkillMD(bmadPath)
                        .setAgent(true));
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to process agent-manifest.csv", e);
        }

        return agents;
    }

}
