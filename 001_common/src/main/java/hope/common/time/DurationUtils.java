/*
 * Parses duration text in three shapes, tried in this order. ISO-8601 strings go to
 * Duration.parse, plain integers are read in a given unit or in milliseconds, and anything else is
 * read as an integer followed by one unit letter. The last two shapes use parseLong and
 * parseTimeUnit.
 */
package hope.common.time;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

public class DurationUtils {
    public static Duration parseDuration(String value) {
        return parseDuration(value, null);
    }

    public static Duration parseDuration(String value, TimeUnit unit) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Duration input value is null or blank");
        }

        // java.time.Duration default parser
        final boolean isIsoFormat = value.contains("p") || value.contains("P");

        // Any p or P sends the text to ISO parsing, so PT5M gives five minutes.
        if (isIsoFormat) {
            return Duration.parse(value);
        }

        try {
            // plain number, in the given unit or milliseconds
            long ms = parseLong(value);
            // With unit SECONDS, 1500 gives 1500 seconds; with no unit it gives 1500 milliseconds.
            // TimeUnit.toNanos saturates at Long.MAX_VALUE instead of overflowing.
            if (unit != null) {
                return Duration.ofNanos(unit.toNanos(ms));
            }
            return Duration.ofMillis(ms);
        } catch (Throwable e) {

            // Reached when the plain-number parse fails. For 90s, the last letter is dropped, 90
            // is parsed and s maps to seconds. A failure here propagates to the caller.
            long duration = parseLong(value.substring(0, (value.length() - 1)));
            TimeUnit ut = parseTimeUnit(value);
            return Duration.ofNanos(ut.toNanos(duration));
        }
    }

    /**
     * Parse a long value
     *
     * @param value long String to be converted
     * @return long
     */
    static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("Illegal Long: %s", value), e);
        }
    }


    /**
     * Parse a {@link TimeUnit} value
     *
     * @param value {@link TimeUnit} String to be converted
     * @return {@link TimeUnit}
     */
    static TimeUnit parseTimeUnit(String value) {
        // Only the last letter counts, and m means minutes, not milliseconds.
        char lastChar = Character.toLowerCase(value.charAt(value.length() - 1));

        switch (lastChar) {
            case 's':
                return TimeUnit.SECONDS;
            case 'm':
                return TimeUnit.MINUTES;
            case 'd':
                return TimeUnit.DAYS;
            case 'h':
                return TimeUnit.HOURS;
            default:
                throw new IllegalArgumentException(
                        String.format("Invalid format; was %s, must end with one of [dDhHmMsS]", value));
        }
    }
}
