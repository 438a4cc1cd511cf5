/*
 * Holds a column's entity field name and its optional real database column name. Each setter
 * returns the same Column, so a column can be built in one chained expression.
 */
package hope.common.persistence;

/**
 * 列信息
 */
public class Column {
    /**
     * 实体字段名, Table 以此为列的键
     */
    protected String fieldName;

    /**
     * 真实数据库列名; null 时 Table#reIndex 不为其建立真实列名索引
     */
    protected String realColumnName;

    public String getFieldName() {
        return fieldName;
    }

    public Column setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public String getRealColumnName() {
        return realColumnName;
    }

    public Column setRealColumnName(String realColumnName) {
        this.realColumnName = realColumnName;
        return this;
    }
}
