package hope.common.persistence.criteria;

/**
 * PJO for criteria query: one item of a Sort, a field and its direction.
 */
public class Order {
    protected String field;
    protected Direction direction;

    public String getField() {
        return field;
    }

    public Order setField(String field) {
        this.field = field;
        return this;
    }

    public Direction getDirection() {
        return direction;
    }

    public Order setDirection(Direction direction) {
        this.direction = direction;
        return this;
    }
}
