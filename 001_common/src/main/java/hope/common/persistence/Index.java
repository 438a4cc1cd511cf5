/*
 * Describes one table index: its name, its ordered column names, and a uniqueness flag that is
 * false until set. Setters return this so an index is built in one chain.
 */
package hope.common.persistence;

import java.util.List;

/**
 * 索引
 */
public class Index {
    protected String name;

    /**
     * Column names in index order; null until set.
     */
    protected List<String> columnList;

    protected boolean unique;

    public String getName() {
        return name;
    }

    public Index setName(String name) {
        this.name = name;
        return this;
    }

    public List<String> getColumnList() {
        return columnList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getColumnList.
     */
    public Index setColumnList(List<String> columnList) {
        this.columnList = columnList;
        return this;
    }

    public boolean getUnique() {
        return unique;
    }

    public Index setUnique(boolean unique) {
        this.unique = unique;
        return this;
    }
}
