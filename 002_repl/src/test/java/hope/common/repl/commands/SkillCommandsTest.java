/*
 * Runs the REPL end to end in a separate JVM and checks that its skills command clones a skills
 * repository, copies each skill into the folder of every named target and writes a context file at
 * the project root. The test first builds a local git repository with one skill and a context
 * template, and a project holding a skill manifest; git's environment configuration then rewrites
 * the remote address the REPL clones from to that local repository.
 */
package hope.common.repl.commands;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.assertj.core.api.Assertions.assertThat;

class SkillCommandsTest {

    /**
     * The REPL started in a project with `skills claude-code cursor` as its command. The
     * program clones with the system git and works in its own working folder, so it runs in a
     * forked JVM; git's own GIT_CONFIG_* settings send the skills address to a local repository.
     */
    @Test
    void skillsCommandInstallsTheRepositoryAndTheManifestSkills(@TempDir Path tmp) throws Exception {
        // The repository holds one skill under skills/api and the context template under docs.
        Path repo = Files.createDirectories(tmp.resolve("skills-repo"));
        write(repo.resolve("skills/api/SKILL.md"), "api skill");
        // The template keeps its marker comments around a version placeholder; the last assertion
        // checks the written copy starts with the marker and no longer holds the placeholder.
        write(repo.resolve("docs/AGENTS.md"), "<!-- apihug:context -->\nversion #APIHUG_VERSION#\n<!-- /apihug:context -->");
        run(repo, Map.of(), "git", "init", "-q");
        run(repo, Map.of(), "git", "add", "-A");
        // The identity is given with -c, so the commit does not depend on the machine's git
        // configuration.
        run(repo, Map.of(), "git", "-c", "user.name=t", "-c", "user.email=t@localhost", "commit", "-q", "-m", "skills");

        Path project = Files.createDirectories(tmp.resolve("project"));
        // One manifest row declares the skill api with its path.
        write(project.resolve("_bmad/_config/skill-manifest.csv"),
                "name,module,description,type,path\napi,apihug,Design APIs,skill,_bmad/apihug/skills/api/SKILL.md\n");

        // GIT_CONFIG_COUNT=1 makes git read exactly one key/value pair from the environment;
        // url.<local repo>.insteadOf rewrites the remote address into the local file URI. The
        // child JVM reuses the test's java.home and classpath.
        String out = run(project, Map.of("GIT_CONFIG_COUNT", "1",
                        "GIT_CONFIG_KEY_0", "url." + repo.toUri() + ".insteadOf",
                        "GIT_CONFIG_VALUE_0", "https://code-mirror.example/vendor/skills.git"),
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                // The version check goes nowhere.
                "-Dhope.repl.maven.repository=http://localhost:9",
                "hope.common.repl.REPL", "skills", "claude-code", "cursor");

        // The REPL prints each target folder with the skills it installed.
        assertThat(out).contains(".claude/skills: api", ".cursor/skills: api");
        assertThat(project.resolve(".claude/skills/api/SKILL.md")).hasContent("api skill");
        assertThat(project.resolve(".cursor/skills/api/SKILL.md")).hasContent("api skill");
        assertThat(Files.readString(project.resolve("AGENTS.md"))).startsWith("<!-- apihug:context -->").doesNotContain("#APIHUG_VERSION#");
    }

    static void write(Path file, String content) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    /**
     * Runs a command in the given folder with extra environment variables, with stderr merged into
     * stdout, and returns the combined output.
     */
    static String run(Path dir, Map<String, String> env, String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(List.of(command)).directory(dir.toFile()).redirectErrorStream(true);
        builder.environment().putAll(env);
        Process process = builder.start();
        // All output is read before waiting, so the child cannot stall on a full pipe; this
        // returns once the child closes its stream.
        String out = new String(process.getInputStream().readAllBytes());
        // waitFor gives false if the process is still running after 60 seconds, failing the test.
        assertThat(process.waitFor(60, TimeUnit.SECONDS)).isTrue();
        // On a non-zero exit the captured output becomes the assertion's description.
        assertThat(process.exitValue()).as(out).isZero();
        return out;
    }
}
