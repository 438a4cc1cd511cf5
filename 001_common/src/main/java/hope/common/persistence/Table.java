/*
 * Describes one database table built from a protocol schema: naming, constraints, indexes,
 * extension wires, Liquibase customizers, columns and views. Columns and views live in
 * insertion-ordered maps keyed by name, each shadowed by an index from lower-cased key to real key
 * so lookups can ignore case. A further index maps lower-cased real database column names to field
 * names. addColumn, setColumns, addView and setViews keep these indexes in step, and reIndex
 * rebuilds the column indexes from the map, for instance after JSON deserialization. getColumn
 * then tries exact, case-less, underscore-free and real-name matches in turn.
 */
package hope.common.persistence;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import hope.common.persistence.criteria.View;
import hope.common.persistence.liquibase.LiquibaseCustomizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * 描述一个数据库表
 *
 * <p>
 * 通过拍平 Protocol Schema 得到的扁平化结构,
 * 表现形式类似于数据库的 TableSchema
 * </p>
 */
public class Table {

    /**
     * Liquibase 动态 ChangeSet
     */
    protected List<LiquibaseCustomizer> liquibase;

    /**
     * 是否废弃
     */
    protected boolean deprecated = false;

    /**
     * 目标实体类
     */
    String clz;

    /**
     * 表名称 / Fully Qualified Name
     */
    String name;

    /**
     * 是否手动创建
     */
    boolean manually = true;

    /**
     * Catalog
     */
    String catalog;

    /**
     * Schema
     */
    String schema;

    /**
     * 表描述
     */
    String description;

    /**
     * 唯一约束
     */
    List<UniqueConstraint> uniqueConstraints;

    /**
     * 索引
     */
    List<Index> indexes;

    /**
     * 所声明的 Project
     */
    String protoFrom;

    /**
     * 该表描述的 Protocol 实体
     */
    String protoEntity;

    /**
     * 开始行号
     */
    int protoLine;

    /**
     * 开始列号
     */
    int protoColumn;

    /**
     * 扩展数据结构
     */
    List<Wire> wires;

    /**
     * 列信息
     */
    @JsonProperty
    Map<String, Column> columns = new LinkedHashMap<>();

    /**
     * 列名 keys, 用于大小写无关模式
     */
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    Map<String, String> _columnKeysCaseLess = new HashMap<>();

    /**
     * 列名 Real column name keys, 用于真实列名匹配模式
     */
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    Map<String, String> _columnRealNameKeysCaseLess = new HashMap<>();

    /**
     * 视图
     */
    Map<String, View> views = new LinkedHashMap<>();

    /**
     * 视图 keys, 用于大小写无关模式
     */
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    Map<String, String> _viewKeysCaseLess = new HashMap<>();

    /**
     * 扩展列
     */
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    Map<String, Column> wireColumns = new HashMap<>();

    public boolean isDeprecated() {
        return deprecated;
    }

    public Table setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
        return this;
    }

    /**
     * The field name must be non-null because it is lower-cased. A repeated name replaces the
     * earlier column. Two names that differ only in case both stay in columns, while the case-less
     * index points to the later one. The real-name index is not touched here, so the column is
     * found by its real name only after reIndex.
     */
    public void addColumn(Column column) {
        columns.put(column.getFieldName(), column);
        _columnKeysCaseLess.put(column.getFieldName().toLowerCase(), column.getFieldName());
    }

    public void addWire(Wire wire) {
        // Lists start null and are created on the first add, so getWires returns null until a wire
        // is added or set.
        if (wires == null) {
            wires = new ArrayList<>();
        }
        wires.add(wire);
    }

    public void addIndex(Index index) {
        if (indexes == null) {
            indexes = new ArrayList<>();
        }
        indexes.add(index);
    }

    public void addUniqueConstraint(UniqueConstraint uniqueConstraint) {
        if (uniqueConstraints == null) {
            uniqueConstraints = new ArrayList<>();
        }
        uniqueConstraints.add(uniqueConstraint);
    }

    public String getClz() {
        return clz;
    }

    public Table setClz(String clz) {
        this.clz = clz;
        return this;
    }

    public String getName() {
        return name;
    }

    public Table setName(String name) {
        this.name = name;
        return this;
    }

    public String getCatalog() {
        return catalog;
    }

    public Table setCatalog(String catalog) {
        this.catalog = catalog;
        return this;
    }

    public String getSchema() {
        return schema;
    }

    public Table setSchema(String schema) {
        this.schema = schema;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Table setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<UniqueConstraint> getUniqueConstraints() {
        return uniqueConstraints;
    }

    public Table setUniqueConstraints(List<UniqueConstraint> uniqueConstraints) {
        this.uniqueConstraints = uniqueConstraints;
        return this;
    }

    public List<Index> getIndexes() {
        return indexes;
    }

    public Table setIndexes(List<Index> indexes) {
        this.indexes = indexes;
        return this;
    }

    public List<Wire> getWires() {
        return wires;
    }

    public Table setWires(List<Wire> wires) {
        this.wires = wires;
        return this;
    }

    public String getProtoFrom() {
        return protoFrom;
    }

    public Table setProtoFrom(String protoFrom) {
        this.protoFrom = protoFrom;
        return this;
    }

    public Map<String, Column> getColumns() {
        return columns;
    }

    /**
     * Keeps the given map itself, so later changes made through that map are not reflected in the
     * case-less index. A null map fails on keySet.
     */
    public Table setColumns(Map<String, Column> columns) {
        this.columns = columns;

        // Index keys
        _columnKeysCaseLess.clear();
        for (String key : columns.keySet()) {
            if (key != null) _columnKeysCaseLess.put(key.toLowerCase(), key);
        }

        return this;
    }

    /**
     * 根据现有列生成一份索引, 以确保 {@link #getColumn(String)} 方法能够在反序列化后正常获取到列信息
     */
    public void reIndex() {
        // 普通列的索引建立
        if (columns != null && !columns.isEmpty()) {
            // Entries are added without clearing, so keys of columns no longer present remain.
            // Each index value is the column's own field name rather than the map key.
            columns.forEach((k, v) -> {
                if (k != null) {
                    _columnKeysCaseLess.put(k.toLowerCase(), v.getFieldName());

                    // Only columns with a real column name enter the real-name index, which
                    // getColumn uses as its last fallback.
                    if (v.realColumnName != null) {
                        // 真实数据库列名处理
                        _columnRealNameKeysCaseLess.put(v.realColumnName.toLowerCase(), v.getFieldName());
                    }
                }
            });
        }
    }

    /**
     * 设置扩展列信息
     */
    public Table setWireColumns(Map<String, Column> wireColumns) {
        // No index is built here. getColumn looks these keys up only as lower-case,
        // underscore-free names, so a key like tenantId would never match while tenantid would.
        this.wireColumns = wireColumns;

        return this;
    }

    /**
     * 通过字段名称获取对应的字段信息
     * <p>
     * 依次尝试精确匹配、大小写无关匹配、去掉 _ 后匹配 (含扩展列) 以及真实列名匹配
     * </p>
     */
    public Column getColumn(String fieldName) {
        // A null or blank name returns null without touching the maps.
        if (fieldName == null || fieldName.isBlank()) {
            return null;
        }

        // 1. Try exactly hit
        Column column = columns.get(fieldName);

        // 2. Try case-less mode hit
        if (column == null) {
            String key = _columnKeysCaseLess.get(fieldName.toLowerCase());
            if (key != null) {
                column = columns.get(key);
            }
        }

        // 3. Try no _ mode hit
        if (column == null) {
            // For example, with a column userName, getColumn("user_name") misses the first two
            // steps. Here user_name becomes username and hits the case-less index.
            final String anotherName = fieldName.replace("_", "").toLowerCase();
            String key = _columnKeysCaseLess.get(anotherName);
            if (key != null) {
                column = columns.get(key);
            }
            if (column == null) {
                // Extension columns are checked only here, after the regular columns miss on the
                // underscore-free name.
                column = wireColumns.get(anotherName);
            }
        }

        // 4. Try real mode hit
        if (column == null) {
            // For example, a column userName whose realColumnName is usr_nm is found by
            // getColumn("USR_NM") once reIndex has run, because the earlier forms USR_NM, usr_nm
            // and usrnm matched nothing.
            String key = _columnRealNameKeysCaseLess.get(fieldName.toLowerCase());
            if (key != null) {
                column = columns.get(key);
            }
        }

        return column;
    }

    /**
     * Add a view
     */
    public void addView(View view) {
        // View names must be non-null, and a repeated name replaces the earlier view.
        views.put(view.getName(), view);
        _viewKeysCaseLess.put(view.getName().toLowerCase(), view.getName());
    }

    /**
     * 获取指定的视图
     *
     * @param name 视图名称
     * @return 返回视图, 为空时则没找到对应的视图
     */
    public View getView(final String name) {
        // The name must be non-null, since it is lower-cased on a miss.
        View v = views.get(name);
        if (v == null) {
            // When the case-less index has no entry it yields null, and the default LinkedHashMap
            // returns null for a null key, so an unknown name gives null.
            v = views.get(_viewKeysCaseLess.get(name.toLowerCase()));
        }
        return v;
    }

    /**
     * Getter method for property <tt>views</tt>.
     *
     * @return property value of views
     */
    public Map<String, View> getViews() {
        return views;
    }

    /**
     * Setter method for property <tt>views</tt>.
     *
     * @param views value to be assigned to property views
     */
    public Table setViews(Map<String, View> views) {
        // Stores the map itself and rebuilds the case-less index from its keys. Unlike in
        // setColumns, a null key is not skipped and fails on toLowerCase.
        this.views = views;
        _viewKeysCaseLess.clear();
        for (String key : views.keySet()) {
            _viewKeysCaseLess.put(key.toLowerCase(), key);
        }
        return this;
    }

    public Table addLiquibase(final LiquibaseCustomizer liquibase) {
        // Created on the first add, so getLiquibase stays null until then. The method returns this
        // for chaining.
        if (this.liquibase == null) {
            this.liquibase = new ArrayList<>();
        }
        this.liquibase.add(liquibase);
        return this;
    }

    /**
     * Getter method for property <tt>liquibase</tt>.
     *
     * @return property value of liquibase
     */
    public List<LiquibaseCustomizer> getLiquibase() {
        return liquibase;
    }

    /**
     * Setter method for property <tt>liquibase</tt>.
     *
     * @param liquibase value to be assigned to property liquibase
     */
    public Table setLiquibase(List<LiquibaseCustomizer> liquibase) {
        this.liquibase = liquibase;
        return this;
    }

    public String getProtoEntity() {
        return protoEntity;
    }

    public Table setProtoEntity(String protoEntity) {
        this.protoEntity = protoEntity;
        return this;
    }

    public boolean isManually() {
        return manually;
    }

    public Table setManually(boolean manually) {
        this.manually = manually;
        return this;
    }

    public int getProtoLine() {
        return protoLine;
    }

    public Table setProtoLine(int protoLine) {
        this.protoLine = protoLine;
        return this;
    }

    public int getProtoColumn() {
        return protoColumn;
    }

    public Table setProtoColumn(int protoColumn) {
        this.protoColumn = protoColumn;
        return this;
    }

    @Override
    public String toString() {
        // The output includes the internal case-less indexes and the extension columns, so it
        // shows what lookups will actually find.
        return new StringJoiner(", ", Table.class.getSimpleName() + "[", "]")
                .add("liquibase=" + liquibase)
                .add("deprecated=" + deprecated)
                .add("clz='" + clz + "'")
                .add("name='" + name + "'")
                .add("manually=" + manually)
                .add("catalog='" + catalog + "'")
                .add("schema='" + schema + "'")
                .add("description='" + description + "'")
                .add("uniqueConstraints=" + uniqueConstraints)
                .add("indexes=" + indexes)
                .add("protoFrom='" + protoFrom + "'")
                .add("protoEntity='" + protoEntity + "'")
                .add("protoLine=" + protoLine)
                .add("protoColumn=" + protoColumn)
                .add("wires=" + wires)
                .add("columns=" + columns)
                .add("_columnKeysCaseLess=" + _columnKeysCaseLess)
                .add("_columnRealNameKeysCaseLess=" + _columnRealNameKeysCaseLess)
                .add("views=" + views)
                .add("_viewKeysCaseLess=" + _viewKeysCaseLess)
                .add("wireColumns=" + wireColumns)
                .toString();
    }
}
