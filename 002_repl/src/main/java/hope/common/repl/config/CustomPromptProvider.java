/*
 * Builds the shell prompt from the module manager: a fixed prefix, plus the current module path
 * when a module is entered, shown in green.
 */
package hope.common.repl.config;

import hope.common.repl.module.ModuleManager;

import org.jline.utils.AttributedString;
import org.jline.utils.AttributedStyle;
import org.springframework.shell.jline.PromptProvider;
import org.springframework.stereotype.Component;

/**
 * 自定义提示符提供器。
 * <p>
 * 显示当前模块路径，以绿色前景色输出。
 * </p>
 */
@Component
public class CustomPromptProvider implements PromptProvider {

    private final ModuleManager moduleManager;

    public CustomPromptProvider(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    @Override
    public AttributedString getPrompt() {
        String prompt = "apihug";
        // For example, with module path "user-domain" the prompt reads "apihug:user-domain> ".
        // Outside a module it is "apihug> ".
        if (moduleManager.isInModule()) {
            prompt += ":" + moduleManager.getCurrentModulePath();
        }
        prompt += "> ";
        return new AttributedString(prompt, AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN));
    }
}
