/*
 * Proposes component class names for completion while the current module is Hope-type. It uses the
 * same gating and path resolution as the API completer: wire context artifact, latest ApiHug JSON
 * under src/main/resources, then parsing into an ApiHugCollector. Each component key is proposed
 * as written, and a qualified key also yields its simple name, with the full name as that
 * proposal's description. Unmet preconditions give an empty list, and read or parse errors are
 * swallowed.
 */
package hope.common.repl.completer;

import hope.common.repl.model.ApiHugCollector;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.wire.WireModuleService;
import hope.common.utils.PathResolver;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.shell.CompletionContext;
import org.springframework.shell.CompletionProposal;
import org.springframework.shell.standard.ValueProvider;
import org.springframework.stereotype.Component;

import tools.jackson.databind.ObjectMapper;

@Component
public class ComponentCompleter implements ValueProvider {
  private final ModuleManager moduleManager;
  private final WireModuleService wireModuleService;
  private final ObjectMapper objectMapper;

  public ComponentCompleter(ModuleManager moduleManager, WireModuleService wireModuleService,
      ObjectMapper objectMapper) {
    this.moduleManager = moduleManager;
    this.wireModuleService = wireModuleService;
    this.objectMapper = objectMapper;
  }

  @Override
  public List<CompletionProposal> complete(CompletionContext completionContext) {
    List<CompletionProposal> proposals = new ArrayList<>();

    // Only provide completions if current module is Hope type
    if (!moduleManager.isCurrentModuleHopeType()) {
      return proposals;
    }

    // Get current WireContext and Artifact
    var wireContext = wireModuleService.getCurrentWireModuleContext();
    if (wireContext == null || wireContext.getArtifact() == null) {
      return proposals;
    }

    var artifact = wireContext.getArtifact();
    var relativePath = PathResolver.latestApiHug(artifact);

    // Get current module directory
    var moduleDir = moduleManager.getCurrentModuleDirectory();
    if (moduleDir.isEmpty()) {
      return proposals;
    }

    // The file is looked up at <moduleDir>/src/main/resources/<relativePath>; if it is absent,
    // nothing is proposed.
    Path apihugJsonPath = moduleDir.get().resolve("src").resolve("main").resolve("resources")
        .resolve(relativePath);

    File apihugJsonFile = apihugJsonPath.toFile();
    if (!apihugJsonFile.exists()) {
      return proposals;
    }

    try {
      final var collector = objectMapper.readValue(apihugJsonFile, ApiHugCollector.class);

      if (collector.getComponents() != null) {
        // Support both full class name and simple name
        for (Map.Entry<String, hope.common.service.api.Component> entry : collector.getComponents()
            .entrySet()) {
          String clzName = entry.getKey();
          proposals.add(new CompletionProposal(clzName));
          // For "x.y.Item", lastIndexOf('.') is 3 and substring(4) gives "Item", which differs
          // from the key, so a second proposal is added. A key with no dot gets -1 + 1 = 0, which
          // yields the whole key, so only one proposal is made.
          var simpleName = clzName.substring(clzName.lastIndexOf('.') + 1);
          if (!simpleName.equals(clzName)) {
            // Two classes with the same simple name in different packages give two proposals with
            // equal values, told apart only by their descriptions.
            proposals.add(new CompletionProposal(simpleName).description(clzName));
          }
        }
      }
    } catch (Exception e) {
      // Silently fail if ApiHug JSON cannot be read
    }

    return proposals;
  }
}
