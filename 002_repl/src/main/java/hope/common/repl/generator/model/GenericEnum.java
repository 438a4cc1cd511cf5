/*
 * Holds one enum for the generator: a name, a description and a list of GenericEumItem entries,
 * with an error flag that starts false. Setters return the instance for chaining. The item list is
 * kept by reference and stays null until setItems is called.
 */
package hope.common.repl.generator.model;

import java.util.List;

public class GenericEnum {

    protected boolean error = false;

    protected String name;

    protected String description;

    protected List<GenericEumItem> items;

    public boolean isError() {
        return error;
    }

    public GenericEnum setError(boolean error) {
        this.error = error;
        return this;
    }

    public String getName() {
        return name;
    }

    public GenericEnum setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public GenericEnum setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<GenericEumItem> getItems() {
        return items;
    }

    public GenericEnum setItems(List<GenericEumItem> items) {
        this.items = items;
        return this;
    }
}
