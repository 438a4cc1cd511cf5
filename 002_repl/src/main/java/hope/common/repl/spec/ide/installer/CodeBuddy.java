/*
 * Installer writing skills under .codebuddy, registered under the id codebuddy.
 */
package hope.common.repl.spec.ide.installer;

public class CodeBuddy extends Base {

    @Override
    public String getTargetDir() {
        return ".codebuddy";
    }

    @Override
    public String name() {
        return "codebuddy";
    }
}
