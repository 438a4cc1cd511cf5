/*
 * Describes one column of a generated entity: its field and column names, SQL type, size, enum
 * binding, id generation and a row of Boolean capability flags. Setters return the instance for
 * chaining, and GenericEntity keeps a list of these. Defaults are set inline, so a freshly built
 * column is not an id, maps enums as STRING, and has every Boolean flag false. Its names, type,
 * length, precision and scale stay null until set.
 */
package hope.common.repl.generator.model;

import hope.common.persistence.EnumType;
import hope.common.persistence.GenerationType;
import hope.common.persistence.Types;

public class GenericEntityColumn {

    /**
     * This is a primitive boolean, so it cannot be null, unlike the Boolean flags further down.
     */
    protected boolean id = false;

    /**
     * generationType and generator are null by default. Nothing here ties them to the id flag, so
     * they may be set on a non-id column.
     */
    protected GenerationType generationType;

    protected String generator;

    protected String fieldName;

    protected String columnName;

    protected String description;

    protected Types types;

    /**
     * length, precision and scale are Integer, so null is distinct from zero: it is what the
     * getter returns when the setter was never called or was given null.
     */
    protected Integer length;

    protected String selfDefinition;

    /**
     * enumType defaults to STRING whether or not isEnum is set. The code keeps these three enum
     * fields separate and never checks them against each other.
     */
    protected EnumType enumType = EnumType.STRING;
    protected boolean isEnum;
    protected String enumRefer;

    /**
     * The column keeps its own table name, separate from GenericEntity's table, and nothing copies
     * one into the other.
     */
    protected String table;

    protected String defaultValue;

    protected Integer precision;

    protected Integer scale;

    /**
     * These Boolean fields start false, but the setters accept null, so a getter can return null
     * after a null was passed in.
     */
    protected Boolean unique = false;
    /**
     * Like unique, nullable starts false, so getNullable reports false until setNullable is called
     * with true.
     */
    protected Boolean nullable = false;

    // 是否列表
    protected Boolean repeated = false;
    // 是否可以插入
    protected Boolean insertable = false;
    // 是否可以更新
    protected Boolean updatable = false;
    // 是否可以查询
    protected Boolean searchable = false;
    // 是否可以排序
    protected Boolean sortable = false;
    // 是否是临时【非持久化/非聚合字段】
    protected Boolean isTransient = false;

    public boolean isId() {
        return id;
    }

    public GenericEntityColumn setId(boolean id) {
        this.id = id;
        return this;
    }

    public GenerationType getGenerationType() {
        return generationType;
    }

    public GenericEntityColumn setGenerationType(GenerationType generationType) {
        this.generationType = generationType;
        return this;
    }

    public String getGenerator() {
        return generator;
    }

    public GenericEntityColumn setGenerator(String generator) {
        this.generator = generator;
        return this;
    }

    public String getFieldName() {
        return fieldName;
    }

    public GenericEntityColumn setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public String getColumnName() {
        return columnName;
    }

    public GenericEntityColumn setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public GenericEntityColumn setDescription(String description) {
        this.description = description;
        return this;
    }

    public Types getTypes() {
        return types;
    }

    public GenericEntityColumn setTypes(Types types) {
        this.types = types;
        return this;
    }

    public Integer getLength() {
        return length;
    }

    public GenericEntityColumn setLength(Integer length) {
        this.length = length;
        return this;
    }

    public String getSelfDefinition() {
        return selfDefinition;
    }

    public GenericEntityColumn setSelfDefinition(String selfDefinition) {
        this.selfDefinition = selfDefinition;
        return this;
    }

    public EnumType getEnumType() {
        return enumType;
    }

    public GenericEntityColumn setEnumType(EnumType enumType) {
        this.enumType = enumType;
        return this;
    }

    public boolean isEnum() {
        return isEnum;
    }

    public GenericEntityColumn setEnum(boolean anEnum) {
        isEnum = anEnum;
        return this;
    }

    public String getEnumRefer() {
        return enumRefer;
    }

    public GenericEntityColumn setEnumRefer(String enumRefer) {
        this.enumRefer = enumRefer;
        return this;
    }

    public String getTable() {
        return table;
    }

    public GenericEntityColumn setTable(String table) {
        this.table = table;
        return this;
    }

    public Integer getPrecision() {
        return precision;
    }

    public GenericEntityColumn setPrecision(Integer precision) {
        this.precision = precision;
        return this;
    }

    public Integer getScale() {
        return scale;
    }

    public GenericEntityColumn setScale(Integer scale) {
        this.scale = scale;
        return this;
    }

    /**
     * getUnique has no setter beside it; setUnique sits further down, next to isUnique.
     */
    public Boolean getUnique() {
        return unique;
    }

    public Boolean getNullable() {
        return nullable;
    }

    public GenericEntityColumn setNullable(Boolean nullable) {
        this.nullable = nullable;
        return this;
    }

    public Boolean getRepeated() {
        return repeated;
    }

    public GenericEntityColumn setRepeated(Boolean repeated) {
        this.repeated = repeated;
        return this;
    }

    public Boolean getInsertable() {
        return insertable;
    }

    public GenericEntityColumn setInsertable(Boolean insertable) {
        this.insertable = insertable;
        return this;
    }

    public Boolean getUpdatable() {
        return updatable;
    }

    public GenericEntityColumn setUpdatable(Boolean updatable) {
        this.updatable = updatable;
        return this;
    }

    public Boolean getSearchable() {
        return searchable;
    }

    public GenericEntityColumn setSearchable(Boolean searchable) {
        this.searchable = searchable;
        return this;
    }

    public Boolean getTransient() {
        return isTransient;
    }

    public GenericEntityColumn setTransient(Boolean aTransient) {
        isTransient = aTransient;
        return this;
    }

    public Boolean getSortable() {
        return sortable;
    }

    public GenericEntityColumn setSortable(Boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    /**
     * isUnique unboxes the Boolean field, so it throws NullPointerException if setUnique(null) was
     * called, whereas getUnique simply returns null.
     */
    public boolean isUnique() {
        return unique;
    }

    public GenericEntityColumn setUnique(Boolean unique) {
        this.unique = unique;
        return this;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public GenericEntityColumn setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }
}
