/*
 * Installer writing skills under .augment, registered as auggie; Augment shares that folder.
 */
package hope.common.repl.spec.ide.installer;

public class Auggie extends Base {

    @Override
    public String getTargetDir() {
        return ".augment";
    }

    @Override
    public String name() {
        return "auggie";
    }
}
