/*
 * Collects a domain's authority items with version and build metadata, and copies its own domain
 * onto its items through chaining setters.
 */
package hope.common.meta.constant.authority;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Setter
@Getter
@Accessors(chain = true)
public class DomainAuthority {
  protected String domain;
  protected String version;
  protected String lastBuildTime;
  protected long codeOffset;
  protected String name;
  protected String javaClass;
  protected boolean deprecated;
  protected String description;
  protected List<Item> items = new ArrayList<>();


  public DomainAuthority addItem(final Item item) {
    items.add(item);
    return this;
  }

  /**
   * Only items already in the list get the domain, so items added afterward keep their own.
   */
  public DomainAuthority setDomain(String domain) {
    this.domain = domain;
    items.forEach(it -> it.setDomain(domain));
    return this;
  }
}
