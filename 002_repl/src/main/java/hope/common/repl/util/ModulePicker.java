/*
 * Asks the user to choose one module from a list at the terminal and returns it, or null when no
 * valid choice is made. The numbered list is printed and flushed first, then a single line is read
 * through a LineReader taken from the supplier.
 */
package hope.common.repl.util;

import hope.common.repl.commands.ShellStyle;
import hope.common.repl.context.ModuleInfo;

import java.util.List;
import java.util.function.Supplier;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;

public class ModulePicker {

    public static ModuleInfo pickModule(final Terminal terminal, final List<ModuleInfo> apihugModules, final Supplier<LineReader> lineReaderSupplier) {
            terminal.writer().println(new AttributedStringBuilder()
                    .append("  ◆ ", ShellStyle.ICON_INFO)
                    .append("Select target ApiHug module:", ShellStyle.TEXT_PLAIN)
                    .toAnsi());
            // Numbers shown start at 1, so item i appears as "[i+1]".
            for (int i = 0; i < apihugModules.size(); i++) {
                terminal.writer().println(new AttributedStringBuilder()
                        .append("    [" + (i + 1) + "] ", ShellStyle.TEXT_INDEX)
                        .append(apihugModules.get(i).getName(), ShellStyle.TEXT_ITEM)
                        .toAnsi());
            }
            terminal.writer().flush();
            try {
                // With an empty list the prompt reads "[1-0]" and no input can be valid.
                String choice = lineReaderSupplier.get().readLine(
                        new AttributedStringBuilder()
                                .append("  ➤ ", ShellStyle.ICON_PROMPT)
                                .append("Choice [1-" + apihugModules.size() + "]: ", ShellStyle.TEXT_INDEX)
                                .toAnsi()).trim();

                int idx = 0;
                try {
                    idx = Integer.parseInt(choice);
                } catch (NumberFormatException e) {
                    return null;
                }

                // With 3 modules, input "2" returns the element at index 1, while "0", "4" or
                // "abc" give null.
                if (idx >= 1 && idx <= apihugModules.size()) {
                        return apihugModules.get(idx - 1);
                    }
            } catch (Exception ignored) {
            }

        return null;
    }
}
