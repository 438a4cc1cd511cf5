/*
 * Holds one aggregate selection for a criteria query: the entity fields it reads, the aggregate
 * kind and the alias for its result. Each setter returns this, so calls can be chained.
 */
package hope.common.persistence.criteria;

import java.util.List;

public class AggregatedField {
    List<EntityField> fields;
    AggregatedType type;
    String alias;

    public List<EntityField> getFields() {
        return fields;
    }

    public AggregatedField setFields(List<EntityField> fields) {
        this.fields = fields;
        return this;
    }

    public AggregatedType getType() {
        return type;
    }

    public AggregatedField setType(AggregatedType type) {
        this.type = type;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public AggregatedField setAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
