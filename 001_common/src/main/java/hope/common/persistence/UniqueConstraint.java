/*
 * Names a unique constraint, the table it belongs to and its ordered column list, with chainable
 * setters and a toString such as UniqueConstraint[name='uk_a', table='t', columnList=[a, b]]. The
 * list is kept as passed in, and nothing checks it against any table's columns.
 */
package hope.common.persistence;

import java.util.List;
import java.util.StringJoiner;

/**
 * 唯一约束
 */
public class UniqueConstraint {
    String name;

    String table;

    List<String> columnList;

    public String getName() {
        return name;
    }

    public UniqueConstraint setName(String name) {
        this.name = name;
        return this;
    }

    public String getTable() {
        return table;
    }

    public UniqueConstraint setTable(String table) {
        this.table = table;
        return this;
    }

    public List<String> getColumnList() {
        return columnList;
    }

    public UniqueConstraint setColumnList(List<String> columnList) {
        this.columnList = columnList;
        return this;
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", UniqueConstraint.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("table='" + table + "'")
                .add("columnList=" + columnList)
                .toString();
    }
}
