/*
 * Plain mutable holder that Jackson fills from a template class's JSON metadata: its kind, usage
 * text, a percentage, the infrastructure class it targets and the build dependencies it needs.
 * Each setter returns the same object, so the fields can be set in one chain. Nothing here checks
 * values, so a key missing from the JSON leaves its field null, or 0 for percentage.
 */
package hope.common.repl.market.vo;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.List;

/**
 * The JSON form of one class's @Template annotation, as template.json holds it under
 * javas[].meta. The setters return this, so calls can be chained.
 */
public class TemplateVo {
    protected Type type;
    protected String usage;
    /**
     * A primitive int, so metadata that leaves this key out yields 0, not null.
     */
    protected int percentage;
    protected Infra infra;
    /**
     * Stored as given: the getter returns this same list, so a caller that changes it changes this
     * object.
     */
    protected List<Dependency> dependencies;

    public Type getType() {
        return type;
    }

    public TemplateVo setType(Type type) {
        this.type = type;
        return this;
    }

    public String getUsage() {
        return usage;
    }

    public TemplateVo setUsage(String usage) {
        this.usage = usage;
        return this;
    }

    public int getPercentage() {
        return percentage;
    }

    public TemplateVo setPercentage(int percentage) {
        this.percentage = percentage;
        return this;
    }

    public Infra getInfra() {
        return infra;
    }

    public TemplateVo setInfra(Infra infra) {
        this.infra = infra;
        return this;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public TemplateVo setDependencies(List<Dependency> dependencies) {
        this.dependencies = dependencies;
        return this;
    }

    /**
     * Kind of template class; the annotation's Template.Type constants.
     */
    public enum Type {
        SERVICE,
        CONFIGURATION,
        UTILS,
        TRAIT,
        PROTO,
        INFRA
    }

    /**
     * Infrastructure class an INFRA template merges into; the annotation's Template.Infra constants.
     */
    public enum Infra {
        Na,
        Customer,
        AnonymousCustomer,
        JwtCustomizer,
        QuickCustomerRoleChecker,
        SpaFilter
    }

    /**
     * A library the template class needs in build.gradle.
     */
    public static class Dependency {
        @JsonAlias({"group_id", "groupId"})
        protected String groupId;
        @JsonAlias({"artifact_id", "artifactId"})
        protected String artifactId;
        /**
         * Has no alias, so only the exact key "version" fills it.
         */
        protected String version;

        public String getGroupId() {
            return groupId;
        }

        public Dependency setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public String getArtifactId() {
            return artifactId;
        }

        public Dependency setArtifactId(String artifactId) {
            this.artifactId = artifactId;
            return this;
        }

        public String getVersion() {
            return version;
        }

        public Dependency setVersion(String version) {
            this.version = version;
            return this;
        }
    }
}
