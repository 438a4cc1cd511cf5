/*
 * Holds the ordered list of sort items for a criteria query. The list is either built one item at
 * a time or set whole.
 */
package hope.common.persistence.criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * PJO for criteria query
 */
public class Sort {
    List<Order> items;

    public List<Order> getItems() {
        return items;
    }

    public Sort setItems(List<Order> items) {
        this.items = items;
        return this;
    }

    public Sort add(Order order) {
        // The list is created on the first add. Until add or setItems is called, getItems returns
        // null.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.add(order);

        return this;
    }
}
