/*
 * Spring service that exposes the current module's src/main/resources/hope-wire.json. It reads the
 * file only when ModuleManager reports that the current module is of the hope type and has a
 * directory. The file is read either as a typed WireContext or as a flat list of API lines. Both
 * methods repeat the same guards and path resolution and return an empty result rather than
 * failing.
 */
package hope.common.repl.wire;

import hope.common.meta.compile.WireContext;
import hope.common.repl.module.ModuleManager;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

@Service
public class WireModuleService {

    private static final Logger logger = LoggerFactory.getLogger(WireModuleService.class);

    private final ModuleManager moduleManager;
    private final ObjectMapper objectMapper;

    /**
     * Both collaborators come in through the constructor, and the JSON mapper is the injected bean
     * rather than a new one.
     */
    public WireModuleService(ModuleManager moduleManager, ObjectMapper objectMapper) {
        this.moduleManager = moduleManager;
        this.objectMapper = objectMapper;
    }

    /**
     * Returns null in four cases: the module is not of the hope type, it has no directory, the
     * file is absent, or parsing fails (logged with the path). Callers must check for null.
     */
    public WireContext getCurrentWireModuleContext() {
        if (!moduleManager.isCurrentModuleHopeType()) {
            return null;
        }

        Optional<Path> moduleDir = moduleManager.getCurrentModuleDirectory();
        if (moduleDir.isEmpty()) {
            return null;
        }

        Path wireJsonPath = moduleDir.get() 
                .resolve("src")
                .resolve("main")
                .resolve("resources")
                .resolve("hope-wire.json");

        File wireJsonFile = wireJsonPath.toFile();
        if (!wireJsonFile.exists()) {
            return null;
        }

        try {
            WireContext wireContext = objectMapper.readValue(wireJsonFile, WireContext.class);
            logger.debug("Successfully parsed hope-wire.json: name={}, domain={}", 
                    wireContext.getName(), wireContext.getDomain());
            return wireContext;
        } catch (JacksonException e) {
            logger.error("Failed to parse hope-wire.json at: {}", wireJsonPath, e);
            return null;
        }
    }


    /**
     * Never returns null; each guard returns the same empty, mutable list.
     */
    public List<String> getCurrentWireModuleApis() {
        List<String> apis = new ArrayList<>();
        if (!moduleManager.isCurrentModuleHopeType()) {
            return apis;
        }

        Optional<Path> moduleDir = moduleManager.getCurrentModuleDirectory();
        if (moduleDir.isEmpty()) {
            return apis;
        }

        Path wireJsonPath = moduleDir.get() 
                .resolve("src")
                .resolve("main")
                .resolve("resources")
                .resolve("hope-wire.json");

        File wireJsonFile = wireJsonPath.toFile();
        if (!wireJsonFile.exists()) {
            return apis;
        }

        try {
            JsonNode rootNode = objectMapper.readTree(wireJsonFile);
            // path() yields a missing node instead of null, so absent "services" or "methods" keys
            // skip the loops. Non-array values are skipped the same way.
            JsonNode servicesNode = rootNode.path("services");
            if (servicesNode.isArray()) {
                for (JsonNode serviceNode : servicesNode) {
                    JsonNode methodsNode = serviceNode.path("methods");
                    if (methodsNode.isArray()) {
                        for (JsonNode methodNode : methodsNode) {
                            String methodName = methodNode.path("name").asString();
                            String httpMethod = methodNode.path("http_method").asString();
                            String path = methodNode.path("path").asString();
                            // Each method becomes "method path name", for example GET, /users/{id}
                            // and getUser give "GET /users/{id} getUser".
                            apis.add("%s %s %s".formatted(httpMethod, path, methodName));
                        }
                    }
                }
            }
        } catch (JacksonException e) {
            // The stack trace goes to stderr and whatever was collected before the failure is
            // still returned.
            e.printStackTrace();
        }
        return apis;
    }

}
