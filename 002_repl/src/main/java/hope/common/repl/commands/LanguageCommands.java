/*
 * Lets the user switch the REPL language through I18nService, or list the current and available
 * languages when no code is given. All text comes from I18nService message keys, so what is shown
 * follows the active language.
 */
package hope.common.repl.commands;

import hope.common.repl.i18n.I18nService;

import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;
import org.springframework.shell.standard.ShellOption;

/**
 * REPL commands for language management.
 */
@ShellComponent("Switch language")
public class LanguageCommands
{
    
    private final I18nService i18nService;
    
    public LanguageCommands(I18nService i18nService)
    {
        this.i18nService = i18nService;
    }
    
    /**
     * Switch language, or show the current and available languages when no code is given.
     */
    @ShellMethod(key = {"lang", "language"}, value = "Switch language (en, zh_CN)")
    public String switchLanguage(
            @ShellOption(defaultValue = "", help = "Language code (en, zh_CN)") String code
    )
    {
        // An omitted option arrives as the empty default value, and the null check also covers a
        // missing value. Either way, the current code and the two available language entries are
        // listed.
        if (code == null || code.isEmpty()) {
            return i18nService.getMessage("lang.current", i18nService.getCurrentLanguageCode()) + "\n\n" +
                    i18nService.getMessage("lang.available") + "\n" +
                    "  " + i18nService.getMessage("lang.available.en") + "\n" +
                    "  " + i18nService.getMessage("lang.available.zh");
        }
    
        // switchLanguage reports success as a boolean. The success message is built after the
        // switch, so it shows the newly active code in the new language.
        if (i18nService.switchLanguage(code)) {
            return i18nService.getMessage("lang.switch.success", i18nService.getCurrentLanguageCode());
        }
        else {
            // An unrecognised code leaves the language as it was and returns only the invalid
            // message, without echoing the code.
            return i18nService.getMessage("lang.switch.invalid");
        }
    
    }
    
}
