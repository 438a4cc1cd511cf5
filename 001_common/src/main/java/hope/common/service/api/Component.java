/*
 * Holds the description of one schema component: its class and display names, a schema, an ordered
 * list of item descriptors, meta entries, version entries and the source location it was read
 * from. Three flags mark enum, error-enum and authority-enum components, and isEnum combines them.
 * Every setter returns this so a component is built in one chained expression; the list fields
 * start as empty ArrayLists and the getters hand out the held lists themselves, so changes made
 * through a getter affect the component.
 */
package hope.common.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hope.common.proto.Version;
import hope.common.proto.constant.Meta;
import hope.common.proto.swagger.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class Component {
    protected String clzName;
    protected String type;
    protected String name;
    protected String description;
    protected String title;
    /**
     * Boxed and defaulted to FALSE, so it reads as not deprecated until set, but
     * setDeprecated(null) can still store null.
     */
    protected Boolean deprecated = Boolean.FALSE;
    protected Schema schema;
    /**
     * Kept in insertion order; addItem rebuilds the list if setItems stored null.
     */
    protected List<ComponentItem> items = new ArrayList<>();
    protected List<Meta> metas = new ArrayList<>();
    /**
     * Independent flags with no exclusivity check; isEnum is true when any one of them is set.
     */
    protected boolean enumClz = false;
    protected boolean enumErrorClz = false;
    protected boolean enumAuthorityClz = false;
    protected List<Version> versions = new ArrayList<>();
    /**
     * Where the component was read from; line and column stay 0 until a setter fills them.
     */
    protected String protoFrom;
    protected int protoLine;
    protected int protoColumn;
    protected String protoEntity;

    public String getClzName() {
        return clzName;
    }

    public Component setClzName(String clzName) {
        this.clzName = clzName;
        return this;
    }

    public String getType() {
        return type;
    }

    public Component setType(String type) {
        this.type = type;
        return this;
    }

    public String getName() {
        return name;
    }

    public Component setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Component setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Component setTitle(String title) {
        this.title = title;
        return this;
    }

    public Boolean getDeprecated() {
        return deprecated;
    }

    public Component setDeprecated(Boolean deprecated) {
        this.deprecated = deprecated;
        return this;
    }

    public Schema getSchema() {
        return schema;
    }

    public Component setSchema(Schema schema) {
        this.schema = schema;
        return this;
    }

    /**
     * Recreates the list when a prior setItems(null) cleared it, then appends; the same item added
     * twice appears twice.
     */
    public Component addItem(final ComponentItem item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.add(item);
        return this;
    }

    public List<ComponentItem> getItems() {
        return items;
    }

    public Component setItems(List<ComponentItem> items) {
        this.items = items;
        return this;
    }

    public List<Meta> getMetas() {
        return metas;
    }

    public Component setMetas(List<Meta> metas) {
        this.metas = metas;
        return this;
    }

    /**
     * Unlike addItem this has no null check, so it requires metas to be non-null; after
     * setMetas(null) it throws NullPointerException.
     */
    public Component addMeta(final Meta meta) {
        this.metas.add(meta);
        return this;
    }

    public boolean isEnumClz() {
        return enumClz;
    }

    public Component setEnumClz(boolean enumClz) {
        this.enumClz = enumClz;
        return this;
    }

    public boolean isEnumErrorClz() {
        return enumErrorClz;
    }

    public Component setEnumErrorClz(boolean enumErrorClz) {
        this.enumErrorClz = enumErrorClz;
        return this;
    }

    /**
     * Derived from the three flags and marked JsonIgnore so Jackson does not emit it next to them;
     * for example, only enumErrorClz set gives true.
     */
    @JsonIgnore
    public boolean isEnum() {
        return this.enumClz || this.enumAuthorityClz || this.enumErrorClz;
    }

    public boolean isEnumAuthorityClz() {
        return enumAuthorityClz;
    }

    public Component setEnumAuthorityClz(boolean enumAuthorityClz) {
        this.enumAuthorityClz = enumAuthorityClz;
        return this;
    }

    public List<Version> getVersions() {
        return versions;
    }

    public Component setVersions(List<Version> versions) {
        this.versions = versions;
        return this;
    }

    public String getProtoFrom() {
        return protoFrom;
    }

    public Component setProtoFrom(String protoFrom) {
        this.protoFrom = protoFrom;
        return this;
    }

    public int getProtoLine() {
        return protoLine;
    }

    public Component setProtoLine(int protoLine) {
        this.protoLine = protoLine;
        return this;
    }

    public int getProtoColumn() {
        return protoColumn;
    }

    public Component setProtoColumn(int protoColumn) {
        this.protoColumn = protoColumn;
        return this;
    }

    public String getProtoEntity() {
        return protoEntity;
    }

    public Component setProtoEntity(String protoEntity) {
        this.protoEntity = protoEntity;
        return this;
    }

    /**
     * Lists every field except metas, and prints null fields as the text null, for example
     * name='null'.
     */
    @Override
    public String toString() {
        return new StringJoiner(", ", Component.class.getSimpleName() + "[", "]")
                .add("clzName='" + clzName + "'")
                .add("type='" + type + "'")
                .add("name='" + name + "'")
                .add("description='" + description + "'")
                .add("title='" + title + "'")
                .add("deprecated=" + deprecated)
                .add("schema=" + schema)
                .add("items=" + items)
                .add("enumClz=" + enumClz)
                .add("enumErrorClz=" + enumErrorClz)
                .add("enumAuthorityClz=" + enumAuthorityClz)
                .add("versions=" + versions)
                .add("protoFrom='" + protoFrom + "'")
                .add("protoLine=" + protoLine)
                .add("protoColumn=" + protoColumn)
                .add("protoEntity='" + protoEntity + "'")
                .toString();
    }
}
