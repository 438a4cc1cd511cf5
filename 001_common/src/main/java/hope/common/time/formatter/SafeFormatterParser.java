/*
 * Parses several date and date-time shapes, choosing a matching formatter or ISO parsing from the
 * input length and the character at index 10.
 */
package hope.common.time.formatter;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class SafeFormatterParser implements Parser {
  final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
  final DateTimeFormatter FORMATTER_WITH_ZONE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
  final DateTimeFormatter FORMATTER_WITH_OUT_ZONE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
  final DateTimeFormatter FORMATTER_WITH_OUT_ZONE_NO_SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
  final DateTimeFormatter FORMATTER_WITH_ZONE_NO_SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");

  @Override
  public LocalDateTime parser(String payload) {
    // Inputs shorter than a date (10 characters) give null instead of failing.
    if (payload == null || payload.length() < 10) {
      return null;
    }
    int size = payload.length();
    if (size == 10) {
      return LocalDate.parse(payload, FORMATTER).atStartOfDay();
    } else if (size != 19 && size != 16) {
      if (payload.length() > 10 && payload.charAt(10) == 'T') {
        if (payload.endsWith("Z")) {
          return LocalDateTime.ofInstant(Instant.parse(payload), ZoneOffset.UTC);
        }
        return LocalDateTime.parse(payload);
      } else {
        throw new DateTimeParseException("not support local date time formatter size should be 10 or 19 or 16(you can erase the seconds (ss)), that is [yyyy-MM-dd HH:mm:ss] or [yyyy-MM-dd] or [yyyy-MM-dd'T'HH:mm:ss]", payload, 0);
      }
    } else if (payload.charAt(10) == 'T') {
      // Lengths 19 and 16 with T pick the seconds or the no-seconds pattern.
      return (size == 19 ? FORMATTER_WITH_ZONE : FORMATTER_WITH_ZONE_NO_SECOND).parse(payload, LocalDateTime::from);
    } else {
      // Any other separator at index 10 is replaced by a space, so yyyy-MM-dd_HH:mm:ss parses like
      // the space form.
      if (payload.charAt(10) != ' ') {
        payload = payload.substring(0, 10) + " " + payload.substring(11);
      }
      return (size == 19 ? FORMATTER_WITH_OUT_ZONE : FORMATTER_WITH_OUT_ZONE_NO_SECOND).parse(payload, LocalDateTime::from);
    }
  }
}
