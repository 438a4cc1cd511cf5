/*
 * Installer writing skills under .agent, registered under the id antigravity.
 */
package hope.common.repl.spec.ide.installer;

public class Antigravity extends Base {

    @Override
    public String getTargetDir() {
        return ".agent";
    }

    @Override
    public String name() {
        return "antigravity";
    }
}
