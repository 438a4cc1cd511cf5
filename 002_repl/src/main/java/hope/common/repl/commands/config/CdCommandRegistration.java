/*
 * Registers the "cd" shell command as a bean with one optional positional option, module-name,
 * whose values are offered by the module completer. The target function trims the value, asks the
 * module manager to enter that module, and turns the boolean result into a reply. Every path
 * returns a message string instead of throwing, including the path for missing input.
 */
package hope.common.repl.commands.config;

import hope.common.repl.completer.ModuleCompleter;
import hope.common.repl.module.ModuleManager;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.shell.command.CommandRegistration;

/**
 * Programmatic CD command registration using Spring Shell's CommandRegistration, with module name
 * completion.
 */
@Configuration
public class CdCommandRegistration {

    private final ModuleManager moduleManager;
    private final ModuleCompleter moduleCompleter;

    public CdCommandRegistration(ModuleManager moduleManager, ModuleCompleter moduleCompleter) {
        this.moduleManager = moduleManager;
        this.moduleCompleter = moduleCompleter;
    }

    @Bean
    public CommandRegistration cdCommand() {
        return CommandRegistration.builder().command("cd").description("Enter a module context").withOption()
                .longNames("module-name").description("Module name to enter").required(false).type(String.class)
                .position(0)
                .completion(completionContext -> moduleCompleter.complete(completionContext))
                .and().withTarget().function(ctx -> {
                    String moduleName = ctx.getOptionValue("module-name");
                    // The option is declared not required, so the value can be null. A null, empty
                    // or whitespace-only value stops here with a usage hint.
                    if (moduleName == null || moduleName.trim().isEmpty()) {
                        return "Usage: cd <module-name>";
                    }
                    String trimmedName = moduleName.trim();
                    // The trimmed name is used both for the lookup and in the reply, so "  core "
                    // enters and reports "core". Every false result gets the same not-found
                    // message.
                    boolean success = moduleManager.enterModule(trimmedName);
                    if (success) {
                        return "Entered module: " + trimmedName;
                    } else {
                        return "Failed to enter module: " + trimmedName + ". Module not found.";
                    }
                }).and().build();
    }
}
