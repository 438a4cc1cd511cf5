/*
 * Turns each module name from the module manager into a completion proposal, unfiltered and in the
 * manager's order. The cd registration uses it for its module-name option, and it suits any
 * command option that takes a module name.
 */
package hope.common.repl.completer;

import hope.common.repl.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import org.springframework.shell.CompletionContext;
import org.springframework.shell.CompletionProposal;
import org.springframework.shell.standard.ValueProvider;
import org.springframework.stereotype.Component;

/**
 * ValueProvider that provides module completions for commands. Reusable for any command that needs
 * module name completions.
 */
@Component
public class ModuleCompleter implements ValueProvider {

  private final ModuleManager moduleManager;

  public ModuleCompleter(ModuleManager moduleManager) {
    this.moduleManager = moduleManager;
  }

  @Override
  public List<CompletionProposal> complete(CompletionContext completionContext) {
    List<CompletionProposal> proposals = new ArrayList<>();
    // Unlike the type-filtered completers, no context reload happens here, so the names are
    // whatever the manager currently returns.
    List<String> modules = moduleManager.getAllModules();
    for (String module : modules) {
      proposals.add(new CompletionProposal(module));
    }
    return proposals;
  }
}
