/*
 * Groups the endpoints of one generated service under a name, base path and description, holding
 * them as a list of GenericMethod. Setters return the instance for chaining. The method list is
 * kept by reference and is null until setMethods is called.
 */
package hope.common.repl.generator.model;

import java.util.List;

public class GenericService {

    protected String name;

    protected String path;

    protected String description;

    protected List<GenericMethod> methods;

    public String getName() {
        return name;
    }

    public GenericService setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public GenericService setPath(String path) {
        this.path = path;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public GenericService setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<GenericMethod> getMethods() {
        return methods;
    }

    public GenericService setMethods(List<GenericMethod> methods) {
        this.methods = methods;
        return this;
    }
}
