/*
 * Module that reports nothing: its collector overrides no Collector method, so only the empty
 * defaults apply. The no-argument constructor supplies a fresh Project.
 */
package hope.common.service;

import hope.common.meta.project.Project;

/**
 空服务模块
 */
public class EmptyModule implements Module {

    final Project myProject;

    final EmptyCollector collector;

    public EmptyModule() {
        this(new Project());
    }

    public EmptyModule(final Project myProject) {
        this.myProject = myProject;
        this.collector = new EmptyCollector();
    }

    @Override
    public Collector service() {
        return collector;
    }

    @Override
    public Project project() {
        return myProject;
    }

    /**
     * Inner class with no members, created once per EmptyModule in its constructor.
     */
    public class EmptyCollector implements Collector {

    }

}
