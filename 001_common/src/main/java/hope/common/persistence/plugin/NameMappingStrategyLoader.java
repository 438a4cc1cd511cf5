package hope.common.persistence.plugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

/**
 * Singleton registry of NameMappingStrategy plugins, filled through ServiceLoader and looked up by
 * module name.
 */
public enum NameMappingStrategyLoader {
    INSTANCE;

    private final Map<String, NameMappingStrategy> nameMappingStrategyMap = new HashMap<>();

    /**
     * Lookups find nothing until this has run. The map is never cleared, so a reload adds or
     * replaces entries, and a later plugin with the same module replaces an earlier one.
     */
    public void reload() {
        ServiceLoader<NameMappingStrategy> locator = ServiceLoader.load(NameMappingStrategy.class);
        Iterator<NameMappingStrategy> iterator = locator.iterator();
        while (iterator.hasNext()) {
            NameMappingStrategy strategy = iterator.next();
            nameMappingStrategyMap.put(strategy.module(), strategy);
        }
    }

    /**
     * Empty when no plugin has registered that module.
     */
    public Optional<NameMappingStrategy> getNameMappingStrategy(final String module) {
        return Optional.ofNullable(this.nameMappingStrategyMap.get(module));
    }
}
