/*
 * Gathers a domain's error constants with version and build time. setDomain replaces the generated
 * setter and copies the domain onto errors already added, not onto ones added later.
 */
package hope.common.meta.constant.error;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Setter
@Getter
@Accessors(chain = true)
public class DomainError {
  protected String domain;
  protected String version;
  protected String lastBuildTime;
  protected List<Error> errors = new ArrayList<>();

  public DomainError addError(final Error error) {
    errors.add(error);
    return this;
  }

  public DomainError setDomain(String domain) {
    this.domain = domain;
    errors.forEach(it -> it.setDomain(domain));
    return this;
  }

}
