/*
 * Single-method contract that turns text into a LocalDateTime.
 */
package hope.common.time.formatter;

import java.time.LocalDateTime;

@FunctionalInterface
public interface Parser {

  LocalDateTime parser(final String input);

}
