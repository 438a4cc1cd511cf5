/*
 * Holds one entity description for the code generator: its name, table, description, column list,
 * index and unique-constraint lists, and a set of boolean flags. Every setter returns the same
 * instance, so a caller can build an entity in one chained expression, and ProtoEntityModel then
 * wraps it with a WireContext and package data. Nothing here validates or derives values. Each
 * getter hands back exactly what was last set: null for unset lists and strings, and false for
 * unset flags.
 */
package hope.common.repl.generator.model;

import hope.common.persistence.Index;
import hope.common.persistence.UniqueConstraint;

import java.util.List;

/**
 * 代码生成引擎的顶级抽象对象（实体对象）
 */
public class GenericEntity {

    protected String name;

    protected String table;

    protected String description;

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through getColumns.
     */
    protected List<GenericEntityColumn> columns;

    /**
     * These five flags are package-private rather than protected. Like all the booleans here they
     * start false, and no setter makes one depend on another.
     */
    boolean identifiable;

    boolean auditable;

    boolean tenantable;

    boolean deletable;

    boolean versionable;

    private List<Index> indexList;

    private List<UniqueConstraint> uniqueList;

    /**
     * none and all are independent fields: setting one does not clear the other, so both can be
     * true at once.
     */
    private boolean none;

    private boolean all;

    public String getName() {
        return name;
    }

    public GenericEntity setName(String name) {
        this.name = name;
        return this;
    }

    public String getTable() {
        return table;
    }

    public GenericEntity setTable(String table) {
        this.table = table;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public GenericEntity setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<GenericEntityColumn> getColumns() {
        return columns;
    }

    public GenericEntity setColumns(List<GenericEntityColumn> columns) {
        this.columns = columns;
        return this;
    }

    public List<Index> getIndexList() {
        return indexList;
    }

    public GenericEntity setIndexList(List<Index> indexList) {
        this.indexList = indexList;
        return this;
    }

    public List<UniqueConstraint> getUniqueList() {
        return uniqueList;
    }

    public GenericEntity setUniqueList(List<UniqueConstraint> uniqueList) {
        this.uniqueList = uniqueList;
        return this;
    }

    public boolean isNone() {
        return none;
    }

    public GenericEntity setNone(boolean none) {
        this.none = none;
        return this;
    }

    public boolean isAll() {
        return all;
    }

    public GenericEntity setAll(boolean all) {
        this.all = all;
        return this;
    }

    public boolean isIdentifiable() {
        return identifiable;
    }

    public GenericEntity setIdentifiable(boolean identifiable) {
        this.identifiable = identifiable;
        return this;
    }

    public boolean isAuditable() {
        return auditable;
    }

    public GenericEntity setAuditable(boolean auditable) {
        this.auditable = auditable;
        return this;
    }

    public boolean isTenantable() {
        return tenantable;
    }

    public GenericEntity setTenantable(boolean tenantable) {
        this.tenantable = tenantable;
        return this;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public GenericEntity setDeletable(boolean deletable) {
        this.deletable = deletable;
        return this;
    }

    public boolean isVersionable() {
        return versionable;
    }

    public GenericEntity setVersionable(boolean versionable) {
        this.versionable = versionable;
        return this;
    }
}
