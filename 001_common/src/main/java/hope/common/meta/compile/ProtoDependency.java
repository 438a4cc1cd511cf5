/*
 * Mutable record of a proto dependency: artifact coordinates, module, domain and an applied flag,
 * with setters that return this for chaining. Unlike Dependency, the artifact starts null, applied
 * starts false, and there is no service-operation map or text rendering.
 */
package hope.common.meta.compile;

import hope.common.meta.artifact.Artifact;

public class ProtoDependency {

    protected Artifact artifact;

    protected String module;

    protected String domain;

    protected boolean applied;

    public ProtoDependency() {
        // default constructor
    }

    public Artifact getArtifact() {
        return artifact;
    }

    public ProtoDependency setArtifact(Artifact artifact) {
        this.artifact = artifact;
        return this;
    }

    public String getModule() {
        return module;
    }

    public ProtoDependency setModule(String module) {
        this.module = module;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public ProtoDependency setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public boolean isApplied() {
        return applied;
    }

    public ProtoDependency setApplied(boolean applied) {
        this.applied = applied;
        return this;
    }

}
