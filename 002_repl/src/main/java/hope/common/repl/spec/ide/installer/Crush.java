/*
 * Installer writing skills under .crush, registered under the id crush.
 */
package hope.common.repl.spec.ide.installer;

public class Crush extends Base {

    @Override
    public String getTargetDir() {
        return ".crush";
    }

    @Override
    public String name() {
        return "crush";
    }
}
