/*
 * Generic base for one item of a constant: an integer code, a title, two descriptions, a
 * deprecated flag and documentation text. Each setter returns this cast to T, so a subclass that
 * declares itself as T gets chainable setters of its own type.
 */
package hope.common.meta.constant;

public abstract class AbstractItem<T extends AbstractItem> {
    /**
     * Defaults to 0 when never set, and nothing here checks that codes are unique within a
     * constant's items.
     */
    protected int     code;
    protected String  title;
    protected String  description;
    protected String  description2;
    protected boolean deprecated;
    protected String  documentation;

    public int getCode() {
        return code;
    }

    public T setCode(int code) {
        this.code = code;
        return (T) this;
    }

    public String getTitle() {
        return title;
    }

    public T setTitle(String title) {
        this.title = title;
        return (T) this;
    }

    public String getDescription() {
        return description;
    }

    public T setDescription(String description) {
        this.description = description;
        return (T) this;
    }

    public String getDescription2() {
        return description2;
    }

    public T setDescription2(String description2) {
        this.description2 = description2;
        return (T) this;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public T setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
        return (T) this;
    }

    public T setDocumentation(String documentation) {
        this.documentation = documentation;
        return (T) this;
    }

    public String getDocumentation() {
        return this.documentation;
    }
}
