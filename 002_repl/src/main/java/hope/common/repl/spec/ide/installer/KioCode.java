/*
 * Installer writing skills under .kiocode, registered under the id kilo.
 */
package hope.common.repl.spec.ide.installer;

public class KioCode extends Base {

    @Override
    public String getTargetDir() {
        return ".kiocode";
    }

    @Override
    public String name() {
        return "kilo";
    }
}
