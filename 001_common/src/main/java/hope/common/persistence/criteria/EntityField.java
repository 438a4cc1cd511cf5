/*
 * Names one field of one entity for criteria queries, as listed in an aggregated field. Setters
 * return this for chaining.
 */
package hope.common.persistence.criteria;

/**
 * PJO for criteria query
 */
public class EntityField {
    String entity;
    String field;

    public String getEntity() {
        return entity;
    }

    public EntityField setEntity(String entity) {
        this.entity = entity;
        return this;
    }

    public String getField() {
        return field;
    }

    public EntityField setField(String field) {
        this.field = field;
        return this;
    }
}
