/*
 * Error entry that adds tips, phase, severity and HTTP status, all plain strings, to the inherited
 * fields.
 */
package hope.common.meta.constant.error;

import hope.common.meta.constant.AbstractItem;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class Item extends AbstractItem<Item> {

  protected String tips;
  protected String phase;

  protected String severity;

  protected String httpStatus;

  /**
   * Prints only the inherited code, title and description, and leaves out the four error-specific
   * fields.
   */
  @Override
  public String toString() {
    return "Item{" + "code=" + code + ", title='" + title + '\'' + ", description='" + description + '\'' + '}';
  }


}
