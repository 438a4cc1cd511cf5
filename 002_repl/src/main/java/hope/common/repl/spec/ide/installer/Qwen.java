/*
 * Installer writing skills under .qwen, registered as qwen.
 */
package hope.common.repl.spec.ide.installer;

public class Qwen extends Base {

    @Override
    public String getTargetDir() {
        return ".qwen";
    }

    @Override
    public String name() {
        return "qwen";
    }
}
