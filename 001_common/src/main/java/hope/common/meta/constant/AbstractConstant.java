/*
 * Generic base for a named constant definition that owns a list of items. SELF is the concrete
 * subclass, so setters can return it through an unchecked cast; the cast holds only when a
 * subclass passes itself as SELF. ITEM is the AbstractItem subtype kept in the list. The instance
 * initializer creates the list before any constructor body runs, so addItem works on a fresh
 * object.
 */
package hope.common.meta.constant;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractConstant<SELF extends AbstractConstant, ITEM extends AbstractItem> {

    protected String     name;
    protected String     javaClass;
    protected String     description;
    protected String     documentation;
    protected boolean    deprecated;
    protected String     domain;
    protected List<ITEM> items;

    {
        items = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public SELF setName(String name) {
        this.name = name;
        return (SELF) this;
    }

    public String getJavaClass() {
        return javaClass;
    }

    public SELF setJavaClass(String javaClass) {
        this.javaClass = javaClass;
        return (SELF) this;
    }

    public String getDescription() {
        return description;
    }

    public SELF setDescription(String description) {
        this.description = description;
        return (SELF) this;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public SELF setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
        return (SELF) this;
    }

    public SELF addItem(ITEM item) {
        this.items.add(item);
        return (SELF) this;
    }

    public List<ITEM> getItems() {
        return items;
    }

    /**
     * Replaces the list rather than copying it; passing null makes later addItem calls throw a
     * NullPointerException.
     */
    public SELF setItems(List<ITEM> items) {
        this.items = items;
        return (SELF) this;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Unlike the other setters, setDomain and setDocumentation return the base type, so a chain
     * that continues after them sees only AbstractConstant methods.
     */
    public AbstractConstant<SELF, ITEM> setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getDocumentation() {
        return documentation;
    }

    public AbstractConstant<SELF, ITEM> setDocumentation(String documentation) {
        this.documentation = documentation;
        return this;
    }
}
