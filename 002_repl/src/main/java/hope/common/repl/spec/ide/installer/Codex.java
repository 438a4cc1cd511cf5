/*
 * Installer writing skills under .agents, registered under the id codex.
 */
package hope.common.repl.spec.ide.installer;

public class Codex extends Base {


    @Override
    public String getTargetDir() {
        return ".agents";
    }

    @Override
    public String name() {
        return "codex";
    }
}
