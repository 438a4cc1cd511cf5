/*
 * Groups a domain's dictionaries with version and build time. Setting the domain copies it onto
 * each dictionary already in the list, so add dictionaries first, or later ones keep their own
 * domain.
 */
package hope.common.meta.constant.dictionary;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Setter
@Getter
@Accessors(chain = true)
public class DomainDictionary {
  protected String domain;
  protected String version;
  protected String lastBuildTime;
  protected List<Dictionary> dictionaries = new ArrayList<>();

  public DomainDictionary setDomain(String domain) {
    this.domain = domain;
    dictionaries.forEach(it -> it.setDomain(domain));
    return this;
  }

  public DomainDictionary addDictionary(final Dictionary dictionary) {
    dictionaries.add(dictionary);
    return this;
  }
}
