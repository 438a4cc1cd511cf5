/*
 * Mutable description of a project: its API root, artifact, naming, package, domain and module
 * settings, plus its persistence and authority configuration. Every setter returns this, so a view
 * can be built in one chained expression. Nothing is validated or defaulted, so unset fields stay
 * null.
 */
package hope.common.repl.model;

import hope.common.meta.artifact.Artifact;
import hope.common.meta.project.ProjectAuthority;
import hope.common.meta.project.ProjectPersistence;

public class ProjectView {
    /**
     * Only persistence and authority are protected; the other fields have package access, so
     * subclasses outside this package reach them only through the getters.
     */
    protected ProjectPersistence persistence;
    protected ProjectAuthority authority;

    String apiRoot;
    Artifact artifact;
    String name;
    String description;
    String application;
    String packageName;

    /**
     * Stored as given; no relation among domain, module and moduleClz is enforced here.
     */
    String domain;
    String module;
    String moduleClz;

    public String getApiRoot() {
        return apiRoot;
    }

    public ProjectView setApiRoot(String apiRoot) {
        this.apiRoot = apiRoot;
        return this;
    }

    public Artifact getArtifact() {
        return artifact;
    }

    public ProjectView setArtifact(Artifact artifact) {
        this.artifact = artifact;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProjectView setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProjectView setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getApplication() {
        return application;
    }

    public ProjectView setApplication(String application) {
        this.application = application;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public ProjectView setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public ProjectView setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getModule() {
        return module;
    }

    public ProjectView setModule(String module) {
        this.module = module;
        return this;
    }

    public String getModuleClz() {
        return moduleClz;
    }

    public ProjectView setModuleClz(String moduleClz) {
        this.moduleClz = moduleClz;
        return this;
    }

    public ProjectPersistence getPersistence() {
        return persistence;
    }

    public ProjectView setPersistence(ProjectPersistence persistence) {
        this.persistence = persistence;
        return this;
    }

    /**
     * ApiHugCollector.hasAuthority reads this and treats a null result as having no authority.
     */
    public ProjectAuthority getAuthority() {
        return authority;
    }

    /**
     * Accepts null, which makes ApiHugCollector.hasAuthority return false for a collector holding
     * this view.
     */
    public ProjectView setAuthority(ProjectAuthority authority) {
        this.authority = authority;
        return this;
    }
}
