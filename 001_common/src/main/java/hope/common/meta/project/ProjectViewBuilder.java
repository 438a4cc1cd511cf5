/*
 * Produces a reduced copy of a Project. builder copies a chosen set of properties into a fresh
 * Project, the erase methods then null out status, builder, artifact or compiler on that copy, and
 * build hands the copy back. The source project is only read.
 */
package hope.common.meta.project;

/**
 * 拷贝一个视图
 */
public class ProjectViewBuilder {

    protected final Project project;

    private ProjectViewBuilder(Project project) {
        this.project = project;
    }

    /**
     * 精简一份 View, 删除不必要的属性
     */
    public static ProjectViewBuilder builder(final Project project) {
        // The source must be non-null, since its getters are called below without a guard.
        final Project copy = new Project();

        // Erasable parts
        copy.setStatus(project.getStatus())
                .setBuilder(project.getBuilder())
                .setArtifact(project.getArtifact())
                .setCompiler(project.getCompiler());

        // Keep details
        // 复制部分属性信息
        copy.setName(project.getName())
                .setDescription(project.getDescription())
                .setApplication(project.getApplication())
                .setPackageName(project.getPackageName())
                .setType(project.getType())
                .setModule(project.getModule())
                .setDomain(project.getDomain());

        // Fix module
        if (copy.getModule() == null) {
            // A missing module falls back to the name, so a project named orders with no module
            // gets module orders. If the name is also null, the module stays null.
            copy.setModule(copy.getName());
        }

        // A blank or null api root is left unset on the copy rather than copied over.
        if (project.getApiRoot() != null && !project.getApiRoot().isBlank()) {
            copy.setApiRoot(project.getApiRoot());
        }
        // New Persistence
        // 更新数据持久化信息
        if (project.getPersistence() != null) {
            // The new persistence object carries only identify type, tenant type, format and
            // upper, so other persistence settings do not reach the view.
            copy.setPersistence(new ProjectPersistence()
                    .setIdentifyType(project.getPersistence().getIdentifyType())
                    .setTenantType(project.getPersistence().getTenantType())
                    .setFormat(project.getPersistence().getFormat())
                    .setUpper(project.getPersistence().getUpper())
            );
        }
        if (project.getAuthority() != null) {
            copy.setAuthority(new ProjectAuthority()
                    .setCodePrefix(project.getAuthority().getCodePrefix())
                    .setEnumClass(project.getAuthority().getEnumClass())
            );
        }

        return new ProjectViewBuilder(copy);
    }

    public Project build() {
        // Returns the same instance every time, so erase calls made after build still change the
        // Project already returned.
        return project;
    }

    /**
     * 删除状态信息
     */
    public ProjectViewBuilder eraseStatus() {
        this.project.setStatus(null);
        return this;
    }

    /**
     * 删除构建工具信息
     */
    public ProjectViewBuilder eraseBuilder() {
        this.project.setBuilder(null);
        return this;
    }

    /**
     * 删除工件信息
     */
    public ProjectViewBuilder eraseArtifact() {
        this.project.setArtifact(null);
        return this;
    }

    /**
     * 删除编译信息
     */
    public ProjectViewBuilder eraseCompiler() {
        this.project.setCompiler(null);
        return this;
    }

}
