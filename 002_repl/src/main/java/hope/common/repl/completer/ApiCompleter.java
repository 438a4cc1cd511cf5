/*
 * Proposes API method names for completion while the current module is Hope-type. It takes the
 * artifact from the current wire context and resolves the latest ApiHug JSON path under the
 * current module's src/main/resources. It reads that file into an ApiHugCollector and offers the
 * name of each method in each service. Each unmet precondition returns an empty list: a non-Hope
 * module, no context or artifact, no module directory, or no file. Errors from reading or walking
 * the file are swallowed, and whatever was gathered so far is returned.
 */
package hope.common.repl.completer;

import hope.common.repl.model.ApiHugCollector;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.wire.WireModuleService;
import hope.common.service.api.Service;
import hope.common.service.api.ServiceMethod;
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
public class ApiCompleter implements ValueProvider {
  private final ModuleManager moduleManager;
  private final WireModuleService wireModuleService;
  private final ObjectMapper objectMapper;

  public ApiCompleter(ModuleManager moduleManager, WireModuleService wireModuleService,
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
    // The relative path is computed from the artifact before the module directory is checked, so
    // it is resolved even when no directory is available.
    var relativePath = PathResolver.latestApiHug(artifact);

    // Get current module directory
    var moduleDir = moduleManager.getCurrentModuleDirectory();
    if (moduleDir.isEmpty()) {
      return proposals;
    }

    // The path is built as <moduleDir>/src/main/resources/<relativePath>, so the file must sit in
    // the module's resource folder.
    Path apihugJsonPath = moduleDir.get().resolve("src").resolve("main").resolve("resources")
        .resolve(relativePath);

    File apihugJsonFile = apihugJsonPath.toFile();
    if (!apihugJsonFile.exists()) {
      return proposals;
    }

    try {
      final var collector = objectMapper.readValue(apihugJsonFile, ApiHugCollector.class);

      if (collector.getServices() != null) {
        // Service keys are ignored and only method names are used. Names are not deduplicated, so
        // a method name found in two services is proposed twice. Null item lists and null or blank
        // names are skipped.
        for (Map.Entry<String, Service> entry : collector.getServices().entrySet()) {
          Service service = entry.getValue();
          if (service.getItems() != null) {
            for (ServiceMethod method : service.getItems()) {
              if (method.getName() != null && !method.getName().trim().isEmpty()) {
                proposals.add(new CompletionProposal(method.getName()));
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Silently fail if ApiHug JSON cannot be read
    }

    return proposals;
  }
}
