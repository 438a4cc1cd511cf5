/*
 * Installer writing skills under .windsurf, registered under the id windsurf.
 */
package hope.common.repl.spec.ide.installer;

public class Windsurf extends Base {

    @Override
    public String getTargetDir() {
        return ".windsurf";
    }

    @Override
    public String name() {
        return "windsurf";
    }
}
