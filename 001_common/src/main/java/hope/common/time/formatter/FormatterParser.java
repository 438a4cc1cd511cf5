/*
 * Parses one fixed pattern into a LocalDateTime, first rejecting inputs whose length differs from
 * the expected size.
 */
package hope.common.time.formatter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;

public class FormatterParser implements Parser {
  protected final int quickCheckSize;
  final DateTimeFormatter formatter;

  public FormatterParser(String formatter) {
    // The expected size defaults to the pattern length, which matches the input only when the
    // pattern has no quoted literals.
    this(formatter, formatter.length());
  }

  public FormatterParser(String formatter, int quickCheckSize) {
    // Hour defaults to 0, so a date-only pattern still yields a LocalDateTime at midnight.
    this.formatter = new DateTimeFormatterBuilder().appendPattern(formatter).parseDefaulting(ChronoField.HOUR_OF_DAY, 0).toFormatter();
    this.quickCheckSize = quickCheckSize;
  }

  @Override
  public LocalDateTime parser(String input) {
    // Null input gives null; a wrong length throws DateTimeParseException without trying the
    // formatter.
    if (input == null) {
      return null;
    }
    if (input != null && input.length() == quickCheckSize) {
      return this.formatter.parse(input, LocalDateTime::from);
    }
    throw new DateTimeParseException("quick check not match the size [" + input + "] expect size " + quickCheckSize, input, 0);
  }

}
