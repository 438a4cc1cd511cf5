/*
 * Installer writing skills under .kiro, registered under the id kiro.
 */
package hope.common.repl.spec.ide.installer;

public class KiroCode extends Base {

    @Override
    public String getTargetDir() {
        return ".kiro";
    }

    @Override
    public String name() {
        return "kiro";
    }
}
