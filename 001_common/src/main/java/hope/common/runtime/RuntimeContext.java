/*
 * Process-wide singleton, held as the only constant of an enum, that keeps runtime settings: the
 * current module and its dependencies, application metadata, page size, header prefix and a
 * free-form property map. Setters return the same instance for chaining. getDomain, getApiRoot and
 * protoVersion fall back to the module's project, so setModule must run before those values can
 * come from it. Fields are plain and no locking is done here.
 */
package hope.common.runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public enum RuntimeContext {
    INSTANCE;

    private hope.common.service.Module module;
    private RuntimeApplication runtimeApplication;
    private List<hope.common.service.Module> dependencies = new ArrayList<>();
    private boolean forbiddenExplicitHttpErrorCode = false;
    private int pageSize = 200;
    private String mainClass;
    private String mainPackage;
    private String domain;
    private String stubBuildTime;
    private String headerExtensionPrefix = "x-hope-";
    private String application;

    private Map<String, Object> properties = new LinkedHashMap<>();

    public Optional<String> applicationVersion() {
        // A version is returned only when both an application name and a RuntimeApplication are
        // set; with only the RuntimeApplication present the result is empty. Optional.of throws if
        // the stored version is null.
        if (application != null && runtimeApplication != null) {
            return Optional.of(runtimeApplication.getVersion());
        }
        return Optional.empty();
    }

    public Optional<String> protoVersion() {
        // Each link from module to project to artifact is checked, so any missing one gives empty.
        // A null version on the artifact still makes Optional.of throw.
        if (module != null && module.project() != null && module.project().getArtifact() != null) {
            return Optional.of(module.project().getArtifact().getVersion());
        }
        return Optional.empty();
    }

    public List<hope.common.service.Module> getDependencies() {
        return dependencies;
    }

    public RuntimeContext setDependencies(List<hope.common.service.Module> dependencies) {
        this.dependencies = dependencies;
        return this;
    }

    public RuntimeContext addDependency(final hope.common.service.Module dependency) {
        // Rebuilds the list when setDependencies was given null, so adding still works afterwards.
        if (this.dependencies == null) {
            this.dependencies = new ArrayList<>();
        }
        this.dependencies.add(dependency);
        return this;
    }

    public String getApplication() {
        return application;
    }

    public RuntimeContext setApplication(String application) {
        this.application = application;
        return this;
    }

    public boolean isForbiddenExplicitHttpErrorCode() {
        return forbiddenExplicitHttpErrorCode;
    }

    public RuntimeContext setForbiddenExplicitHttpErrorCode(boolean forbiddenExplicitHttpErrorCode) {
        this.forbiddenExplicitHttpErrorCode = forbiddenExplicitHttpErrorCode;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public RuntimeContext setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getMainClass() {
        return mainClass;
    }

    public RuntimeContext setMainClass(final  String mainClass) {
        this.mainClass = mainClass;
        return this;
    }

    public String getMainPackage() {
        return mainPackage;
    }

    public RuntimeContext setMainPackage(final  String mainPackage) {
        this.mainPackage = mainPackage;
        return this;
    }

    public String getDomain() {
        // An explicit domain wins. Otherwise the domain comes from the module's project, and null
        // is returned when neither is set.
        if (domain != null) {
            return domain;
        }
        if (module != null) {
            return module.project().getDomain();
        }
        return null;
    }

    public RuntimeContext setDomain(final String domain) {
        this.domain = domain;
        return this;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public RuntimeContext setProperties(Map<String, Object> properties) {
        this.properties = properties;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T property(final String key, final T def) {
        // With the default LinkedHashMap, getOrDefault returns def only when the key is absent; a
        // key mapped to null yields null. The cast is unchecked, so a value of the wrong type
        // fails later with ClassCastException where the caller uses it.
        return (T) this.properties.getOrDefault(key, def);
    }

    public RuntimeContext setProperty(final String key, final Object value) {
        this.properties.put(key, value);
        return this;
    }

    public String getStubBuildTime() {
        return stubBuildTime;
    }

    public RuntimeContext setStubBuildTime(final String stubBuildTime) {
        this.stubBuildTime = stubBuildTime;
        return this;
    }

    public String getHeaderExtensionPrefix() {
        return headerExtensionPrefix;
    }

    public RuntimeContext setHeaderExtensionPrefix(final String headerExtensionPrefix) {
        this.headerExtensionPrefix = headerExtensionPrefix;
        return this;
    }

    public String headerWrapper(final String given) {
        // Prefixes a header name and adds a dash only when the prefix lacks one. With the default
        // x-hope- and given trace the result is x-hope-trace; with prefix x-app it is x-app-trace;
        // a null or empty prefix returns given unchanged.
        if (headerExtensionPrefix == null || headerExtensionPrefix.isEmpty()) {
            return given;
        }
        if (headerExtensionPrefix.endsWith("-")) {
            return headerExtensionPrefix.concat(given);
        }
        return headerExtensionPrefix.concat("-").concat(given);
    }

    public RuntimeApplication getRuntimeApplication() {
        return runtimeApplication;
    }

    public RuntimeContext setRuntimeApplication(RuntimeApplication runtimeApplication) {
        this.runtimeApplication = runtimeApplication;
        return this;
    }

    public hope.common.service.Module getModule() {
        return module;
    }

    public RuntimeContext setModule(hope.common.service.Module module) {
        this.module = module;
        return this;
    }

    public String getApiRoot() {
        // Null when no module is set; otherwise the API root of the module's project.
        if (module != null) {
            return module.project().getApiRoot();
        }
        return null;
    }
}
