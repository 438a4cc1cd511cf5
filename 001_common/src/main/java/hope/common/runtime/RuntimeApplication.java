/*
 * Mutable holder for an application's name, version and description, with setters that return this
 * for chaining. RuntimeContext.applicationVersion reads the version from the instance stored
 * there.
 */
package hope.common.runtime;

public class RuntimeApplication {
    protected String name;
    protected String version;
    protected String description;
    public String getName() {
        return name;
    }

    public RuntimeApplication setName(String name) {
        this.name = name;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public RuntimeApplication setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public RuntimeApplication setDescription(String description) {
        this.description = description;
        return this;
    }
}
