/*
 * Installer writing skills under .roo, registered as roo.
 */
package hope.common.repl.spec.ide.installer;

public class Roo extends Base {

    @Override
    public String getTargetDir() {
        return ".roo";
    }

    @Override
    public String name() {
        return "roo";
    }
}
