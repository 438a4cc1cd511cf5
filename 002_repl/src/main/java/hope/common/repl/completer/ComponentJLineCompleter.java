/*
 * JLine completer for component class names that is bound at construction to one wire context and
 * one module directory, instead of looking them up on each call. On each completion it reads the
 * latest ApiHug JSON under the module's src/main/resources. It keeps the components whose full or
 * simple name contains the word under the cursor, ignoring case.
 */
package hope.common.repl.completer;

import hope.common.meta.compile.WireContext;
import hope.common.repl.model.ApiHugCollector;
import hope.common.utils.PathResolver;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.jline.reader.Candidate;
import org.jline.reader.Completer;
import org.jline.reader.LineReader;
import org.jline.reader.ParsedLine;

import tools.jackson.databind.ObjectMapper;

/**
 * JLine-based completer for component names. Provides auto-completion based on components from
 * apihug.json
 */
public class ComponentJLineCompleter implements Completer {
  private final WireContext wireContext;
  /**
   * Must be non-null whenever the context has an artifact, because it is resolved outside the try
   * block.
   */
  private final Path moduleDir;
  private final ObjectMapper objectMapper;

  public ComponentJLineCompleter(WireContext wireContext, Path moduleDir, ObjectMapper objectMapper) {
    this.wireContext = wireContext;
    this.moduleDir = moduleDir;
    this.objectMapper = objectMapper;
  }

  @Override
  public void complete(LineReader reader, ParsedLine line, List<Candidate> candidates) {
    // Get current WireContext and Artifact
    if (wireContext == null || wireContext.getArtifact() == null) {
      return;
    }

    var artifact = wireContext.getArtifact();
    var relativePath = PathResolver.latestApiHug(artifact);

    Path apihugJsonPath = moduleDir.resolve("src").resolve("main").resolve("resources")
        .resolve(relativePath);

    File apihugJsonFile = apihugJsonPath.toFile();
    if (!apihugJsonFile.exists()) {
      return;
    }

    try {
      final var collector = objectMapper.readValue(apihugJsonFile, ApiHugCollector.class);

      if (collector.getComponents() != null) {
        // When the cursor word is empty, every component matches, since any string contains "".
        // For example, "item" matches "x.y.Item" through both its full and its simple name.
        String input = line.word();
        // Support both full class name and simple name
        for (var entry : collector.getComponents().entrySet()) {
          String fullClassName = entry.getKey();
          String simpleName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

          boolean matchFull = fullClassName.toLowerCase().contains(input.toLowerCase());
          boolean matchSimple = simpleName.toLowerCase().contains(input.toLowerCase());
          if (matchFull || matchSimple) {
            // The full class name is the inserted value and the description, while the menu shows
            // the simple name. The final true marks the candidate complete, so JLine treats the
            // word as finished once it is chosen.
            candidates
                .add(new Candidate(fullClassName, simpleName, null, fullClassName, null, null, true));
          }
        }
      }
    } catch (Exception e) {
      // Silently fail if ApiHug JSON cannot be read
    }
  }
}
