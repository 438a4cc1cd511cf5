package hope.common.repl.spec.core;

import hope.common.repl.spec.vo.InstallConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.assertj.core.api.Assertions.assertThat;

class InstallerTest {

    /**
     * An AGENTS.md without the block gets it once, after a blank line; a second build leaves it
     * as it is. The clone is stood in for by a folder given as the installer's temp folder.
     */
    @Test
    void agentsContextBlockIsAddedOnce(@TempDir Path tmp) throws Exception {
        Path cloned = Files.createDirectories(tmp.resolve("cloned/docs"));
        Files.writeString(cloned.resolve("AGENTS.md"), "<!-- apihug:context -->\nat #TIMESTAMP#\n<!-- /apihug:context -->");
        Path project = Files.createDirectories(tmp.resolve("project"));
        Files.writeString(project.resolve("AGENTS.md"), "# Notes");

        Installer installer = new Installer(new InstallConfiguration().setProjectDir(project));
        installer.tempBmadDir = tmp.resolve("cloned");
        installer.build();
        String once = Files.readString(project.resolve("AGENTS.md"));
        installer.build();

        assertThat(once).startsWith("# Notes\n\n<!-- apihug:context -->\nat 2").endsWith("<!-- /apihug:context -->\n");
        assertThat(project.resolve("AGENTS.md")).hasContent(once);
    }
}
