/*
 * Installer writing skills under .gemini, registered under the id gemini.
 */
package hope.common.repl.spec.ide.installer;

public class Gemini extends Base {

    @Override
    public String getTargetDir() {
        return ".gemini";
    }

    @Override
    public String name() {
        return "gemini";
    }
}
