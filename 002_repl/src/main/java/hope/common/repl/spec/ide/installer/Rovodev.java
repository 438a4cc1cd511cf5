/*
 * Installer writing skills under .rovo, registered under the id rovo-dev.
 */
package hope.common.repl.spec.ide.installer;

public class Rovodev extends Base {

    @Override
    public String getTargetDir() {
        return ".rovo";
    }

    @Override
    public String name() {
        return "rovo-dev";
    }
}
