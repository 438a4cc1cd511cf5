package hope.common.persistence.criteria;

/**
 * A named view of an entity; Table keys its views by this name.
 */
public class View {
    protected String name;

    public String getName() {
        return name;
    }

    public View setName(String name) {
        this.name = name;
        return this;
    }
}
