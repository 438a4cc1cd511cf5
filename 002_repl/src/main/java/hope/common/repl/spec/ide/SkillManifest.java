/*
 * Turns a skill manifest CSV into Skill entries for the installers. The first row is skipped as a
 * header. Each later row with at least five fields gives field 0 as name, field 2 as description
 * and field 4 as the path of the skill's markdown file. Rows whose name or path trims to empty are
 * skipped. A missing file gives an empty immutable list, and an IOException becomes a
 * RuntimeException.
 */
package hope.common.repl.spec.ide;

import de.siegmar.fastcsv.reader.CsvReader;
import de.siegmar.fastcsv.reader.CsvRow;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkillManifest {

    public static List<Skill> pickSkills(Path csvFile) {
        if (!Files.exists(csvFile)) {
            return Collections.emptyList();
        }

        List<Skill> skills = new ArrayList<>();

        try (CsvReader reader = CsvReader.builder()
                .build(csvFile)) {

            boolean header = true;
            for (CsvRow record : reader) {
                if (header) {
                    header = false;
                    continue;
                }

                if (record.getFieldCount() < 5) {
                    continue;
                }

                String name = record.getField(0).trim();
                String description = record.getField(2).trim();
                String bmadPath = record.getField(4).trim();

                if (name.isEmpty() || bmadPath.isEmpty()) {
                    continue;
                }

                // These entries are not flagged as agents, so Base.build copies the whole folder
                // holding the markdown file.
                skills.add(new Skill()
                        .setName(name)
                        .setDescription(description)
                        .setSkillMD(bmadPath));
            }

        } catch (IOException e) {
            throw new RuntimeException("Failed to process workflow-manifest.csv", e);
        }

        return skills;
    }
}
