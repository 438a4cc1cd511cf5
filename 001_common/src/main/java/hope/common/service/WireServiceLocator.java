/*
 * Single-instance registry of modules. Its constructor runs reload(), which uses ServiceLoader to
 * find Module implementations and keys each one by an identity built from the project's domain,
 * artifactId and groupId. The lookup methods only read that map.
 */
package hope.common.service;

import hope.common.meta.artifact.Artifact;
import hope.common.meta.project.Project;
import hope.common.meta.project.ProjectIdentify;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

/**
 负责获取到所有的服务
 */
public enum WireServiceLocator {

    INSTANCE;

    /**
     启动时，采样并缓存住业务项目的 Module 信息
     */
    protected Map<ProjectIdentify, Module> projectModuleMap = new LinkedHashMap<>();

    WireServiceLocator() {
        reload();
    }

    /**
     * The map is not cleared first, so a later call keeps earlier entries and replaces those whose
     * identity is found again.
     */
    public void reload() {
        ServiceLoader<Module> locator = ServiceLoader.load(Module.class);
        Iterator<Module> iterator = locator.iterator();
        while (iterator.hasNext()) {
            Module module = iterator.next();

            Project project = module.project();
            Artifact artifact = project.getArtifact();
            // Arguments go in the order domain, artifactId, groupId, which the string get overload
            // also uses.
            ProjectIdentify projectIdentify = new ProjectIdentify(project.getDomain(), artifact.getArtifactId(), artifact.getGroupId());
            // A later module with the same identity replaces the earlier one; the clash is only
            // printed, not thrown.
            Module old = projectModuleMap.put(projectIdentify, module);
            if (old != null) {
                System.err.println("exist duplicate module " + projectIdentify);
            }
        }
    }

    /**
     根据应用的 domain groupId 以及 artifactId 拿到服务的描述信息
     如果未找到，则返回 null
     */
    public Module get(ProjectIdentify projectIdentify) {
        return projectModuleMap.get(projectIdentify);
    }

    /**
     根据应用的 domain groupId 以及 artifactId 拿到服务的描述信息
     如果未找到，则返回 null
     */
    public Module get(final String domain, String artifactId, String groupId) {
        return projectModuleMap.get(new ProjectIdentify(domain, artifactId, groupId));
    }

    /**
     获取到可用的服务列表(项目维度)
     */
    public HashSet<ProjectIdentify> availableProject() {
        // A copy, so changes by the caller do not touch the registry.
        return new HashSet<>(projectModuleMap.keySet());
    }

    public Set<Module> allModules() {
        return this.projectModuleMap != null ? new HashSet<>(this.projectModuleMap.values()) : Collections.emptySet();
    }

    /**
     获取到可用的服务数量
     */
    public int availableProjectsSize() {
        return this.projectModuleMap != null ? this.projectModuleMap.size() : 0;
    }

}
