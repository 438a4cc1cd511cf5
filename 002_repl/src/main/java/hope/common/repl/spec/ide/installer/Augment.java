/*
 * Installer writing skills under .augment, registered as augment; Auggie shares that folder.
 */
package hope.common.repl.spec.ide.installer;

public class Augment extends Base {

    @Override
    public String getTargetDir() {
        return ".augment";
    }

    @Override
    public String name() {
        return "augment";
    }
}
