/*
 * Installer writing skills under .claude, registered as claude-code.
 */
package hope.common.repl.spec.ide.installer;

public class Claude extends Base {

    @Override
    public String getTargetDir() {
        return ".claude";
    }

    @Override
    public String name() {
        return "claude-code";
    }
}
