package hope.common.meta.constant.authority;

import hope.common.meta.constant.AbstractItem;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class Item extends AbstractItem<Item> {

  /**
   * Stamped by DomainAuthority#setDomain on the items it already holds.
   */
  protected String domain;

}
