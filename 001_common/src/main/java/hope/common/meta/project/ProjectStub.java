/*
 * Groups a project's own protocol Dependency with a debug flag and a list of further Dependency
 * entries, and renders them through toString or nicePrint. The setters for proto and dependencies
 * return this for chaining, while setDebug returns nothing.
 */
package hope.common.meta.project;

import hope.common.meta.cloud.Dependency;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目相关协议
 */
@Deprecated(forRemoval = true)
public class ProjectStub {
    /**
     * 当前项目自身的协议
     */
    protected Dependency proto;

    /**
     * 是否启用 debug
     */
    protected boolean debug = false;

    /**
     * 依赖的其他第三方协议声明
     *
     * @since since 1.4.0 (use {@link hope.common.service.contract.ContractAdapter} instead)
     */
    @Deprecated(forRemoval = true, since = "since 1.4.0, will be removed soon, please use the service loader" +
            " hope.common.service.contract.ContractAdapter instead")
    protected List<Dependency> dependencies = new ArrayList<>();

    public Dependency getProto() {
        return proto;
    }

    public ProjectStub setProto(Dependency proto) {
        this.proto = proto;
        return this;
    }

    /**
     * @deprecated since 1.4.0, (use {@link hope.common.service.contract.ContractAdapter} instead)
     */
    @Deprecated
    public List<Dependency> getDependencies() {
        // Returns the stored list itself, so adding to it changes this stub. It can be null after
        // setDependencies(null).
        return dependencies;
    }

    /**
     * @deprecated since 1.4.0, (use {@link hope.common.service.contract.ContractAdapter} instead)
     */
    @Deprecated
    public ProjectStub setDependencies(List<Dependency> dependencies) {
        this.dependencies = dependencies;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit inside a chain.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public String toString() {
        return "ProjectStub{" +
                "proto=" + proto +
                ", debug=" + debug +
                ", dependencies=" + dependencies +
                '}';
    }

    public String nicePrint() {
        final StringBuilder sb = new StringBuilder();

        sb.append("\nProject Stub\n");

        // The own-protocol section appears only when proto is set. The header line above is
        // written even when both sections are empty.
        if (proto != null) {
            sb.append("Project Own Protocol\n");
            sb.append(proto.nicePrint());
        }

        // Null and empty lists are both skipped, so the dependency heading prints only when at
        // least one entry exists. Each entry then renders through its own nicePrint.
        if (getDependencies() != null && !getDependencies().isEmpty()) {
            sb.append("\nThird party dependencies\n");
            getDependencies().forEach(it -> sb.append(it.nicePrint()));
        }

        return sb.toString();
    }
}
