/*
 * Installer writing skills under .cursor, registered under the id cursor.
 */
package hope.common.repl.spec.ide.installer;

public class Cursor extends Base {

    @Override
    public String getTargetDir() {
        return ".cursor";
    }

    @Override
    public String name() {
        return "cursor";
    }
}
