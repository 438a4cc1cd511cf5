/*
 * Checks two steps of skill installation. SkillManifest.pickSkills turns a skill-manifest.csv into
 * Skill objects, and IdeApihugPatcher.buildSkills writes an agent skill's SKILL.md into the
 * resolved IDE's skills folder, here .claude/skills for claude-code.
 */
package hope.common.repl.spec.ide;

import hope.common.repl.spec.vo.InstallConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

class SkillsTest {

    @Test
    void manifestRowsWithoutNameOrPathOrTooShortAreSkipped(@TempDir Path tmp) throws Exception {
        Path csv = tmp.resolve("skill-manifest.csv");
        // The header row is dropped, and of the four data rows only the first is complete. The
        // others lack a name, a path, or fields; the last has three of the five columns.
        Files.writeString(csv, """
                name,module,description,type,path
                api,apihug,Design APIs,skill,_bmad/apihug/skills/api/SKILL.md
                ,apihug,No name,skill,_bmad/apihug/skills/x/SKILL.md
                proto,apihug,No path,skill,
                short,apihug,Too few fields
                """);

        List<Skill> skills = SkillManifest.pickSkills(csv);

        // Only one Skill comes out, so incomplete rows are skipped without making pickSkills throw
        // for the whole manifest.
        assertThat(skills).extracting(Skill::getName, Skill::getDescription, Skill::getSkillMD)
                .containsExactly(tuple("api", "Design APIs", "_bmad/apihug/skills/api/SKILL.md"));
    }

    @Test
    void agentGetsAPointerSkillMd(@TempDir Path project) throws Exception {
        Files.createDirectories(project.resolve("_bmad/agents"));
        Files.writeString(project.resolve("_bmad/agents/pm.md"), "persona");
        InstallConfiguration configuration = new InstallConfiguration().setProjectDir(project)
                .setResolvedIdes(List.of("claude-code"));

        // setAgent(true) turns the skill into a pointer. Its SKILL.md carries name and description
        // in the front matter and tells the model to load the agent file by its path under
        // {project-root}.
        new IdeApihugPatcher(configuration).buildSkills(List.of(new Skill().setName("pm")
                .setDescription("Product manager").setSkillMD("_bmad/agents/pm.md").setAgent(true)));

        Path skillMd = project.resolve(".claude/skills/pm/SKILL.md");
        // Only the pointer is written; the agent file stays where it is.
        assertThat(skillMd.getParent().toFile().list()).containsExactly("SKILL.md");
        assertThat(Files.readString(skillMd)).startsWith("---\nname: pm\ndescription: Product manager\n---")
                .contains("LOAD the FULL agent file from {project-root}/_bmad/agents/pm.md");
    }
}
