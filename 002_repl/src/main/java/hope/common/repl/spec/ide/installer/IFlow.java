/*
 * Installer writing skills under .iflow, registered under the id iflow.
 */
package hope.common.repl.spec.ide.installer;

public class IFlow extends Base {

    @Override
    public String getTargetDir() {
        return ".iflow";
    }

    @Override
    public String name() {
        return "iflow";
    }
}
