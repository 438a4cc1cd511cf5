/*
 * Paging bounds for a criteria query, held as boxed integers so either can stay null when unset.
 * Setters return this.
 */
package hope.common.persistence.criteria;

public class Limit {
    Integer offset;
    Integer limit;

    public Integer getOffset() {
        return offset;
    }

    public Limit setOffset(Integer offset) {
        this.offset = offset;
        return this;
    }

    public Integer getLimit() {
        return limit;
    }

    public Limit setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }
}
