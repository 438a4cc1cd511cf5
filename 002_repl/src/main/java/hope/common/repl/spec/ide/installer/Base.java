/*
 * Shared install logic for every IDE. A subclass supplies only its folder and its id, and build
 * places one skill under <project>/<folder>/skills/<skill name>. An agent gets a single SKILL.md
 * rendered from the template, pointing back to its agent file. Any other skill has its target
 * folder emptied and then refilled from the directory that holds its markdown file. A skill whose
 * markdown path does not exist in the project is skipped without error.
 */
package hope.common.repl.spec.ide.installer;

import hope.common.repl.spec.ide.Skill;
import hope.common.repl.spec.vo.InstallConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

public abstract class Base {

    /**
     * #NAME#, #DESCRIPTION# and #MD_PATH# are plain-text placeholders filled by buildAgent, while
     * {project-root} is left unchanged.
     */
    static String templates = """
            ---
            name: #NAME#
            description: #DESCRIPTION#
            ---
            
            You must fully embody this agent's persona and follow all activation instructions exactly as specified. NEVER break character until given an exit command.
            
            <agent-activation CRITICAL="TRUE">
            1. LOAD the FULL agent file from {project-root}/#MD_PATH#
            2. READ its entire contents - this contains the complete agent persona, menu, and instructions
            3. FOLLOW every step in the <activation> section precisely
            4. DISPLAY the welcome/greeting as instructed
            5. PRESENT the numbered menu
            6. WAIT for user input before proceeding
            </agent-activation>
            """;

    /**
     * Id used as the registry key in Ides.
     */
    public abstract String name();

    public abstract String getTargetDir();

    protected void buildAgent(Skill skill, final InstallConfiguration configuration) {

        Path skillMd = configuration.getProjectDir().resolve(skill.getSkillMD());
        if (!Files.exists(skillMd)) {
            return;
        }

        // For a skill named pm under Claude, this is <project>/.claude/skills/pm/SKILL.md.
        Path targetFile = configuration.getProjectDir()
                .resolve(getTargetDir())
                .resolve("skills")
                .resolve(skill.getName()).resolve("SKILL.md");
        // String.replace throws on a null replacement, so the skill must carry a name, a
        // description and a path.
        String content = templates.replace("#NAME#", skill.getName())
                .replace("#DESCRIPTION#", skill.getDescription())
                .replace("#MD_PATH#", skill.getSkillMD());


        try {
            // writeString does not create parent folders, so they are made first; an existing
            // SKILL.md is truncated and rewritten.
            Files.createDirectories(targetFile.getParent());
            Files.writeString(targetFile, content);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }


    public void build(Skill skill, final InstallConfiguration configuration) {

        if (skill.isAgent()) {
            buildAgent(skill, configuration);
            return;
        }


        Path skillMd = configuration.getProjectDir().resolve(skill.getSkillMD());
        if (!Files.exists(skillMd)) {
            return;
        }

        Path parentDir = skillMd.getParent();

        Path targetRoot = configuration.getProjectDir()
                .resolve(getTargetDir())
                .resolve("skills")
                .resolve(skill.getName());

        try {
            // ========== 清空目标目录 ==========
            if (Files.exists(targetRoot)) {
                try (Stream<Path> walk = Files.walk(targetRoot)) {
                    walk.sorted(Comparator.reverseOrder())
                            .forEach(p -> {
                                try {
                                    Files.delete(p);
                                } catch (IOException ignored) {
                                }
                            });
                }
            }

            Files.createDirectories(targetRoot);

            // ========== 复制 ==========
            try (Stream<Path> stream = Files.walk(parentDir)) {
                // Files.walk yields parentDir itself first, and it relativizes to an empty path
                // that maps to targetRoot. An IOException inside the lambda is rethrown unchecked
                // and caught by no handler here.
                stream.forEach(source -> {
                    try {
                        Path relative = parentDir.relativize(source);
                        Path target = targetRoot.resolve(relative);

                        if (Files.isDirectory(source)) {
                            Files.createDirectories(target);
                        } else {
                            Files.createDirectories(target.getParent());
                            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                });
            }

        } catch (IOException e) {
            throw new RuntimeException("Failed to copy skill: " + skill.getName(), e);
        }
    }
}
