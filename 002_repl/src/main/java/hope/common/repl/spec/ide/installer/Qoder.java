/*
 * Installer writing skills under .qoder, registered as qoder, also used by QoderPatcher.
 */
package hope.common.repl.spec.ide.installer;

public class Qoder extends Base {

    @Override
    public String getTargetDir() {
        return ".qoder";
    }

    @Override
    public String name() {
        return "qoder";
    }
}
