package hope.common.repl.completer;

import hope.common.repl.module.ModuleManager;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.shell.CompletionContext;
import org.springframework.shell.CompletionProposal;
import org.springframework.shell.completion.CompletionResolver;
import org.springframework.stereotype.Component;

/**
 * CompletionResolver that provides completions for the "cd" command when typing "cd " followed by a
 * module name.
 */
@Component
public class CdCommandCompletionResolver implements CompletionResolver {

    private final ModuleManager moduleManager;

    public CdCommandCompletionResolver(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    @Override
    public List<CompletionProposal> apply(CompletionContext context) {
        // The shell drops the command's own words before calling resolvers, so the command is
        // known from the registration it matched.
        if (context.getCommandRegistration() == null || !"cd".equals(context.getCommandRegistration().getCommand())) {
            return List.of();
        }

        // Get all available modules
        List<String> modules = moduleManager.getAllModules();

        // Return all module names as completion proposals
        return modules.stream().map(CompletionProposal::new).collect(Collectors.toList());
    }
}
