/*
 * Models a module name with a map from service class to method strings, and derives the methods
 * marked by a trailing plus sign; a shared DEAD instance serves as a sentinel, detected by
 * identity.
 */
package hope.common.repl.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YamlModule {
    /**
     * Compared by reference in isDead, so a separately built YamlModule with the same contents is
     * never treated as dead.
     */
    public static final YamlModule DEAD = new YamlModule();

    /**
     * Keeps only methods ending in '+', with the marker removed and whitespace trimmed: ' save + '
     * becomes 'save', 'load' is dropped, and a lone '+' is dropped because nothing is left.
     */
    private static List<String> getQualifiedMethods(List<String> methods) {
        List<String> qualifiedMethods = new ArrayList<>();
        for (String method : methods) {
            if (method == null) {
                continue;
            }

            String trimmedMethod = method.trim();
            if (trimmedMethod.endsWith("+")) {
                String cleanMethod = trimmedMethod.substring(0, trimmedMethod.length() - 1).trim();
                if (!cleanMethod.isEmpty()) {
                    qualifiedMethods.add(cleanMethod);
                }
            }
        }
        return qualifiedMethods;
    }

    /**
     * Whether this is the shared {@link #DEAD} sentinel instance.
     */
    @JsonIgnore
    public boolean isDead() {
        return DEAD == this;
    }

    protected String module;
    /**
     * Insertion order is kept here, but qualifyServices copies into a HashMap, so its result has
     * no defined order.
     */
    protected Map<String, List<String>> services = new LinkedHashMap<>();

    public String getModule() {
        return module;
    }

    public YamlModule setModule(String module) {
        this.module = module;
        return this;
    }

    public Map<String, List<String>> getServices() {
        return services;
    }

    public YamlModule setServices(Map<String, List<String>> services) {
        this.services = services;
        return this;
    }

    /**
     * Returns an immutable empty map when services is null or empty; otherwise a new map that
     * leaves out null method lists and services with no marked method.
     */
    @JsonIgnore
    public Map<String, List<String>> qualifyServices() {
        if (services == null || services.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, List<String>> result = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : services.entrySet()) {
            String serviceClass = entry.getKey();
            List<String> methods = entry.getValue();
            if (methods == null) {
                continue;
            }
            List<String> qualifiedMethods = getQualifiedMethods(methods);
            if (!qualifiedMethods.isEmpty()) {
                result.put(serviceClass, qualifiedMethods);
            }
        }
        return result;
    }
}
