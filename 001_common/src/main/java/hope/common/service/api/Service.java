/*
 * Describes one service: its tag, path, names, description, source location, a deprecation flag
 * and an ordered list of ServiceMethod entries. Setters return this for chaining, and getItems
 * returns the held list, so edits made through it change the service.
 */
package hope.common.service.api;

import hope.common.proto.swagger.Tag;

import java.util.ArrayList;
import java.util.List;

public class Service {
    protected Tag tag;
    protected String path;
    protected String description;
    protected String clzName;
    protected String name;
    /**
     * Starts as an empty ArrayList so addItem can append right away; the order of addition is
     * kept.
     */
    protected List<ServiceMethod> items = new ArrayList<>();
    protected String protoFrom;
    /**
     * Source position; both stay 0 until set.
     */
    protected int protoLine;
    protected int protoColumn;
    protected String protoEntity;
    /**
     * Primitive boolean, so a service is not deprecated unless setDeprecated(true) is called.
     */
    protected boolean deprecated;

    public Tag getTag() {
        return tag;
    }

    public Service setTag(Tag tag) {
        this.tag = tag;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Service setPath(String path) {
        this.path = path;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Service setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<ServiceMethod> getItems() {
        return items;
    }

    public Service setItems(List<ServiceMethod> items) {
        this.items = items;
        return this;
    }

    /**
     * Appends without a null check on the list, so it requires items to be non-null; after
     * setItems(null) it throws NullPointerException, unlike Component.addItem.
     */
    public Service addItem(ServiceMethod item) {
        this.items.add(item);
        return this;
    }

    public String getClzName() {
        return clzName;
    }

    public Service setClzName(String clzName) {
        this.clzName = clzName;
        return this;
    }

    public String getProtoFrom() {
        return protoFrom;
    }

    public Service setProtoFrom(String protoFrom) {
        this.protoFrom = protoFrom;
        return this;
    }

    public int getProtoLine() {
        return protoLine;
    }

    public Service setProtoLine(int protoLine) {
        this.protoLine = protoLine;
        return this;
    }

    public int getProtoColumn() {
        return protoColumn;
    }

    public Service setProtoColumn(int protoColumn) {
        this.protoColumn = protoColumn;
        return this;
    }

    public String getProtoEntity() {
        return protoEntity;
    }

    public Service setProtoEntity(String protoEntity) {
        this.protoEntity = protoEntity;
        return this;
    }

    public String getName() {
        return name;
    }

    public Service setName(String name) {
        this.name = name;
        return this;
    }

    public Service setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
        return this;
    }

    public boolean isDeprecated() {
        return deprecated;
    }
}
