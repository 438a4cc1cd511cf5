package hope.common.repl.commands;

import hope.common.repl.spec.core.Installer;
import hope.common.repl.spec.ide.IdeApihugPatcher;
import hope.common.repl.spec.ide.Skill;
import hope.common.repl.spec.ide.SkillManifest;
import hope.common.repl.spec.ide.installer.Base;
import hope.common.repl.spec.ide.installer.Ides;
import hope.common.repl.spec.vo.InstallConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;
import org.springframework.shell.standard.ShellOption;

@ShellComponent("Install IDE skills")
public class SkillCommands {

    /**
     * Copies the skills repository into the project, then writes every skill of the project's
     * skill manifest into each named IDE's folder. Unknown ids are only logged by the patcher.
     */
    @ShellMethod(key = {"skills", "install-skills"}, value = "Install IDE skills into the project")
    public String installSkills(
            @ShellOption(arity = Integer.MAX_VALUE, help = "IDE ids, e.g. claude-code cursor") String[] ides)
            throws IOException {
        // The REPL's working folder is the project root.
        Path projectDir = Path.of("").toAbsolutePath();
        InstallConfiguration configuration = new InstallConfiguration()
                .setProjectDir(projectDir)
                .setResolvedIdes(List.of(ides));

        new Installer(configuration).install().build();

        List<Skill> skills = SkillManifest.pickSkills(projectDir.resolve("_bmad/_config/skill-manifest.csv"));
        new IdeApihugPatcher(configuration).buildSkills(skills);

        StringBuilder result = new StringBuilder();
        result.append("Skills repository copied into _bmad/apihug, _bmad/custom, docs and AGENTS.md\n");
        // Lists what is now in each known IDE's skills folder; a skill whose file is missing was
        // skipped by its installer and does not show.
        Set<Base> installers = new LinkedHashSet<>();
        for (String id : ides) {
            Base installer = Ides.INSTANCE.getIdeInstaller().get(id.toLowerCase());
            if (installer != null && installers.add(installer)) {
                Path dir = projectDir.resolve(installer.getTargetDir()).resolve("skills");
                List<String> written = skills.stream().map(Skill::getName)
                        .filter(name -> Files.exists(dir.resolve(name).resolve("SKILL.md"))).toList();
                result.append(installer.getTargetDir()).append("/skills: ").append(String.join(", ", written)).append("\n");
            }
        }
        return result.toString();
    }
}
