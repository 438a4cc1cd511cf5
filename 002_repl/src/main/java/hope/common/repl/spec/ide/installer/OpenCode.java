/*
 * Installer writing skills under .opencode, registered under the id opencode.
 */
package hope.common.repl.spec.ide.installer;

public class OpenCode extends Base {

    @Override
    public String getTargetDir() {
        return ".opencode";
    }

    @Override
    public String name() {
        return "opencode";
    }
}
