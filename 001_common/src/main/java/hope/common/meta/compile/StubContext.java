/*
 * Deprecated, mutable bundle of a package name, a name, a domain, one ProtoDependency and a list
 * of Dependency entries. Setters return this, so a context can be filled in a single chained
 * expression.
 */
package hope.common.meta.compile;

import hope.common.meta.cloud.Dependency;

import java.util.List;

@Deprecated
public class StubContext {

    protected String packageName;

    protected String name;

    protected String domain;

    /**
     * Holds a single proto dependency, kept apart from the dependencies list.
     */
    protected ProtoDependency proto;

    /**
     * Starts null, not empty, so it must be set before callers iterate it.
     */
    protected List<Dependency> dependencies;

    public StubContext() {
        // default constructor
    }

    public String getPackageName() {
        return packageName;
    }

    public StubContext setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getName() {
        return name;
    }

    public StubContext setName(String name) {
        this.name = name;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public StubContext setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public ProtoDependency getProto() {
        return proto;
    }

    public StubContext setProto(ProtoDependency proto) {
        this.proto = proto;
        return this;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public StubContext setDependencies(List<Dependency> dependencies) {
        this.dependencies = dependencies;
        return this;
    }

}
