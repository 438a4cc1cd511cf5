/*
 * Dictionary entry type that inherits all its fields from AbstractItem and adds none.
 */
package hope.common.meta.constant.dictionary;

import hope.common.meta.constant.AbstractItem;

public class Item extends AbstractItem<Item> {
}
