/*
 * Holds the JLine text styles shared by the shell commands' output helpers. ICON_ styles are bold
 * and used for titles, headers, errors and prompt arrows, while TEXT_ styles colour normal,
 * indexed and warning text.
 */
package hope.common.repl.commands;

import org.jline.utils.AttributedStyle;

/**
 * Shared ANSI styles for shell output.
 */
public final class ShellStyle {
    /**
     * Private constructor so the class serves only as a holder of static constants.
     */
    private ShellStyle() {
    }

    public static final AttributedStyle ICON_INFO = AttributedStyle.BOLD.foreground(AttributedStyle.CYAN);
    public static final AttributedStyle ICON_WARN = AttributedStyle.BOLD.foreground(AttributedStyle.YELLOW);
    public static final AttributedStyle ICON_ERROR = AttributedStyle.BOLD.foreground(AttributedStyle.RED);
    public static final AttributedStyle ICON_PROMPT = AttributedStyle.BOLD.foreground(AttributedStyle.MAGENTA);
    public static final AttributedStyle KEY_POSITIVE = AttributedStyle.BOLD.foreground(AttributedStyle.GREEN);
    public static final AttributedStyle TEXT_INDEX = AttributedStyle.DEFAULT.foreground(AttributedStyle.WHITE);
    public static final AttributedStyle TEXT_INFO = AttributedStyle.DEFAULT.foreground(AttributedStyle.BLUE);
    public static final AttributedStyle TEXT_WARN = AttributedStyle.DEFAULT.foreground(AttributedStyle.YELLOW);
    public static final AttributedStyle TEXT_ITEM = AttributedStyle.BOLD;
    public static final AttributedStyle TEXT_PLAIN = AttributedStyle.DEFAULT;
}
