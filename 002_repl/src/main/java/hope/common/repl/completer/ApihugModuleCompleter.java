/*
 * Offers completion proposals for project modules whose type is API_HUG. Each call reloads the
 * project context through the loader first, then reads the module manager's last context, filters
 * its modules by type and wraps each name as a proposal.
 */
package hope.common.repl.completer;

import hope.common.repl.context.ModuleType;
import hope.common.repl.context.ProjectContext;
import hope.common.repl.context.ProjectContextLoader;
import hope.common.repl.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.shell.CompletionContext;
import org.springframework.shell.CompletionProposal;
import org.springframework.shell.standard.ValueProvider;
import org.springframework.stereotype.Component;

@Component
public class ApihugModuleCompleter implements ValueProvider {

  protected final ProjectContextLoader projectContextLoader;

  private final ModuleManager moduleManager;

  public ApihugModuleCompleter(ModuleManager moduleManager,
      ProjectContextLoader projectContextLoader) {
    this.moduleManager = moduleManager;
    this.projectContextLoader = projectContextLoader;
  }

  @Override
  public List<CompletionProposal> complete(CompletionContext completionContext) {
    // The reload runs on every completion request, before the context is read.
    projectContextLoader.reload();

    ProjectContext context = moduleManager.getLastContext();
    // Without settings.gradle the project is scanned and no context is set.
    if (context == null) {
      // A fresh empty list is returned each time, so callers may modify it.
      return new ArrayList<>();
    }

    // Module order follows the context's module list, and modules of any other type are dropped.
    List<String> moduleNames = context.getModules().stream()
        .filter(it -> ModuleType.API_HUG == it.getType()).map(it -> it.getName())
        .collect(Collectors.toList());

    List<CompletionProposal> proposals = new ArrayList<>();
    for (String module : moduleNames) {
      proposals.add(new CompletionProposal(module));
    }
    return proposals;
  }
}
