/*
 * Enum that binds a DateTimeFormatter to each constant through its constructor.
 */
package hope.common.time;

import java.time.format.DateTimeFormatter;

public enum DateTimeFormatStyle {
  ;

  protected final DateTimeFormatter formatter;

  DateTimeFormatStyle(DateTimeFormatter formatter) {
    this.formatter = formatter;
  }
}
