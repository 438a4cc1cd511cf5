/*
 * Installer writing skills under .trae, registered as trae.
 */
package hope.common.repl.spec.ide.installer;

public class Trae extends Base {

    @Override
    public String getTargetDir() {
        return ".trae";
    }

    @Override
    public String name() {
        return "trae";
    }
}
