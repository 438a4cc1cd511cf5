/*
 * Deprecated record of one dependency: artifact coordinates, module, domain, an applied flag and a
 * map from service name to the operation names included for that service. Setters return this for
 * chaining. getServiceIncludeOperations(service) answers for a single service and returns an empty
 * list where the map has no list. nicePrint renders the whole state as an aligned table that
 * embeds Artifact.nicePrint, and toString gives a compact single-line form.
 */
package hope.common.meta.cloud;

import hope.common.meta.artifact.Artifact;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class Dependency {

    /**
     * Starts as an empty Artifact because nicePrint calls getArtifact().nicePrint() without a null
     * check, so this field must stay non-null for nicePrint to work.
     */
    protected Artifact artifact = new Artifact();

    protected String module;

    protected String domain;

    protected boolean applied = false;

    // service name : operation list
    protected Map<String, List<String>> serviceIncludeOperations = new HashMap<>();

    public Artifact getArtifact() {
        return artifact;
    }

    public Dependency setArtifact(Artifact artifact) {
        this.artifact = artifact;
        return this;
    }

    public String getModule() {
        return module;
    }

    public Dependency setModule(String module) {
        this.module = module;
        return this;
    }

    public Map<String, List<String>> getServiceIncludeOperations() {
        return serviceIncludeOperations;
    }

    public Dependency setServiceIncludeOperations(Map<String, List<String>> serviceIncludeOperations) {
        this.serviceIncludeOperations = serviceIncludeOperations;
        return this;
    }

    /**
     * Returns an empty list when the map is null or empty, or when the service has no key. A list
     * that is present is returned as stored.
     */
    public List<String> getServiceIncludeOperations(final String service) {
        if (this.serviceIncludeOperations == null || this.serviceIncludeOperations.isEmpty()) {
            return Collections.emptyList();
        }
        return this.serviceIncludeOperations.getOrDefault(service, Collections.emptyList());
    }

    public boolean isApplied() {
        return applied;
    }

    public Dependency setApplied(boolean applied) {
        this.applied = applied;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public Dependency setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String nicePrint() {
        final StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("Dependency\n");
        sb.append(String.format("%-32s  %-96s\n", "Domain", getDomain()));
        // The module value is printed under the label Project Id.
        sb.append(String.format("%-32s  %-96s\n", "Project Id", getModule()));
        sb.append("Artifact\n");
        sb.append(getArtifact().nicePrint());
        sb.append("\n");
        sb.append(String.format("%-32s  %-96s\n", "Applied", isApplied()));
        // Prints the whole map through its own toString rather than the per-service view.
        sb.append(String.format("%-32s  %-96s\n", "Service Include Operations", getServiceIncludeOperations()));
        return sb.toString();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Dependency{");
        sb.append("artifact=").append(artifact);
        sb.append(", module='").append(module).append('\'');
        sb.append(", domain='").append(domain).append('\'');
        sb.append(", applied=").append(applied);
        sb.append(", serviceIncludeOperations=").append(serviceIncludeOperations);
        sb.append('}');
        return sb.toString();
    }
}
