/*
 * Installer writing skills under .cline, registered under the id cline.
 */
package hope.common.repl.spec.ide.installer;

public class Cline extends Base {

    @Override
    public String getTargetDir() {
        return ".cline";
    }

    @Override
    public String name() {
        return "cline";
    }
}
