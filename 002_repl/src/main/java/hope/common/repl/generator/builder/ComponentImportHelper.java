package hope.common.repl.generator.builder;

import hope.common.meta.compile.WireContext;
import hope.common.repl.context.ApiHugContextLoader;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tools.jackson.databind.ObjectMapper;

/**
 * Utility class for building import statements for components
 * Uses WireContext from apihug
 */
public class ComponentImportHelper {

    /**
     * One loader per helper, and every component lookup goes through it.
     */
    private final ApiHugContextLoader contextLoader;

    public ComponentImportHelper(WireContext wireContext, Path moduleDir, ObjectMapper objectMapper) {
        // Use ApiHugContextLoader which internally uses WireContext
        this.contextLoader = new ApiHugContextLoader(wireContext, moduleDir, objectMapper);
    }

    /**
     * Collect required imports for all components
     *
     * @param referenceClasses list of component reference classes
     * @param currentProtoPath proto path of the file being generated
     * @return set of unique proto import paths
     */
    public Set<String> collectImports(List<String> referenceClasses, String currentProtoPath) {
        // Insertion order is kept and duplicates are dropped, so two components from the same file
        // yield one import.
        Set<String> imports = new LinkedHashSet<>();

        // A null or empty list returns an empty set, never null.
        if (referenceClasses == null || referenceClasses.isEmpty()) {
            return imports;
        }

        for (String referenceClass : referenceClasses) {
            if (referenceClass == null || referenceClass.isBlank()) {
                continue;
            }

            String protoFrom = contextLoader.getComponentProtoFrom(referenceClass);
            
            // A component with no known origin file adds no import.
            if (protoFrom != null && !protoFrom.isBlank()) {
                // Skip if the component comes from the current proto file itself
                if (!protoFrom.equals(currentProtoPath)) {
                    imports.add(protoFrom);
                }
            }
        }

        return imports;
    }

    /**
     * Get proto import path for a component
     * @param referenceClass component reference class
     * @return proto import path
     */
    public String getProtoImport(String referenceClass) {
        // Unlike collectImports, the result is returned as is, with no blank or self-reference
        // filtering.
        return contextLoader.getComponentProtoFrom(referenceClass);
    }
}
