/*
 * Installer writing skills under .pi, registered as pi.
 */
package hope.common.repl.spec.ide.installer;

public class Pi extends Base {

    @Override
    public String getTargetDir() {
        return ".pi";
    }

    @Override
    public String name() {
        return "pi";
    }
}
