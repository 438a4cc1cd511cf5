/*
 * Holds one project view together with components and services keyed by name, all set through
 * chaining setters, and reports whether the project carries an authority enum class.
 */
package hope.common.repl.model;

import hope.common.service.api.Component;
import hope.common.service.api.Service;

import java.util.Map;

public class ApiHugCollector {
    ProjectView project;
    Map<String, Component> components;
    Map<String, Service> services;

    public ProjectView getProject() {
        return project;
    }

    public ApiHugCollector setProject(ProjectView project) {
        this.project = project;
        return this;
    }

    /**
     * True only when project, its authority and that authority's enum class are all non-null; the
     * && chain stops at the first null, so no getter is called on a missing object.
     */
    public boolean hasAuthority() {
        return project != null
                && project.getAuthority() != null
                && project.getAuthority().getEnumClass() != null;
    }

    public Map<String, Component> getComponents() {
        return components;
    }

    public ApiHugCollector setComponents(Map<String, Component> components) {
        this.components = components;
        return this;
    }

    public Map<String, Service> getServices() {
        return services;
    }

    public ApiHugCollector setServices(Map<String, Service> services) {
        this.services = services;
        return this;
    }
}
