/*
 * Checks date formatting through DateTransformer, parsing through the parser on each
 * TimeDeserializer constant, and the reading of durations from text through DurationUtils. DAY is
 * a shared midnight base, and every expected LocalDateTime is derived from it with the with*
 * methods.
 */
package hope.common.time.formatter;

import hope.common.time.DurationUtils;
import hope.common.utils.DateTransformer;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * L4: dates and times formatted and parsed, durations read from text.
 */
class TimeTest {
    /**
     * Midnight of the test day; expected times add hours, minutes and nanos to it.
     */
    static final LocalDateTime DAY = LocalDateTime.of(2024, 3, 5, 0, 0);

    @Test
    void formatsAndParsesDatesAndTimes() {
        assertThat(DateTransformer.converter(LocalDate.of(2024, 3, 5), "yyyy/MM/dd")).isEqualTo("2024/03/05");
        assertThat(TimeDeserializer.YYYY_MM_DD_HH_MM_SS.parser.parser("2024-03-05 10:30:15"))
                .isEqualTo(DAY.withHour(10).withMinute(30).withSecond(15));
        assertThat(DurationUtils.parseDuration("10s")).isEqualTo(Duration.ofSeconds(10));
    }

    @Test
    void aDateOnlyValueGivesTheStartOfThatDay() {
        // A date-only pattern does not fail for lack of a time; it gives midnight of that day.
        assertThat(TimeDeserializer.YYYY_MM_DD.parser.parser("2024-03-05")).isEqualTo(DAY);
        assertThat(TimeDeserializer.SAFE.parser.parser("2024-03-05")).isEqualTo(DAY);
    }

    @Test
    void safeParserTakesEveryDateTimeShape() {
        Parser safe = TimeDeserializer.SAFE.parser;
        LocalDateTime time = DAY.withHour(10).withMinute(30);

        // SAFE accepts T, a space or an underscore between the date and the time, and the seconds
        // may be left out.
        assertThat(safe.parser("2024-03-05T10:30:00")).isEqualTo(time);
        assertThat(safe.parser("2024-03-05 10:30")).isEqualTo(time);
        assertThat(safe.parser("2024-03-05T10:30")).isEqualTo(time);
        assertThat(safe.parser("2024-03-05_10:30")).isEqualTo(time);
        // A fraction of ".5" is read as 500,000,000 nanoseconds.
        assertThat(safe.parser("2024-03-05T10:30:00.5")).isEqualTo(time.withNano(500_000_000));
        // A trailing Z gives the same local time, with no zone shift applied.
        assertThat(safe.parser("2024-03-05T10:30:00Z")).isEqualTo(time);
        // Input that is too short to hold a date and a time gives null instead of an exception.
        assertThat(safe.parser("2024-03")).isNull();
        // The space form does not take fractional seconds, so this input throws where the T form
        // succeeded.
        assertThatThrownBy(() -> safe.parser("2024-03-05 10:30:00.5")).isInstanceOf(DateTimeParseException.class);
    }

    @Test
    void fixedPatternParserChecksTheLengthFirst() {
        assertThat(TimeDeserializer.YYYY_MM_DD_HH_MM_WITH_T.parser.parser("2024-03-05T10:30")).isEqualTo(DAY.withHour(10).withMinute(30));
        // Month and day without leading zeros make the text shorter than the pattern, and it is
        // rejected with a parse exception.
        assertThatThrownBy(() -> TimeDeserializer.YYYY_MM_DD.parser.parser("2024-3-5"))
                .isInstanceOf(DateTimeParseException.class);
        // Null input gives a null result, not an exception.
        assertThat(TimeDeserializer.YYYY_MM_DD.parser.parser(null)).isNull();
    }

    @Test
    void listsKeepNullsAndRefuseOtherTypes() {
        // A list is formatted element by element, and a null element stays null in the same
        // position.
        assertThat(DateTransformer.converter(Arrays.asList(LocalTime.of(10, 30), null), "HH:mm")).containsExactly("10:30", null);
        // A list of strings is not a list of temporal values and is refused with
        // IllegalArgumentException.
        assertThatThrownBy(() -> DateTransformer.converter(List.of("10:30"), "HH:mm")).isInstanceOf(IllegalArgumentException.class);
        // When the time-only formatter cannot format a date, safeFormatter returns the ISO date
        // text instead of failing.
        assertThat(DateTransformer.safeFormatter(DateTransformer.formatter("HH:mm"), LocalDate.of(2024, 3, 5))).isEqualTo("2024-03-05");
    }

    @Test
    void durationsTakeIsoPlainNumbersAndUnitSuffixes() {
        assertThat(DurationUtils.parseDuration("PT1M")).isEqualTo(Duration.ofMinutes(1));
        // A bare number with no unit defaults to milliseconds: "500" gives 500 ms.
        assertThat(DurationUtils.parseDuration("500")).isEqualTo(Duration.ofMillis(500));
        // With an explicit unit, the same kind of bare number is read in that unit: "2" with HOURS
        // gives two hours.
        assertThat(DurationUtils.parseDuration("2", TimeUnit.HOURS)).isEqualTo(Duration.ofHours(2));
        // An uppercase unit suffix is accepted: "3D" gives three days.
        assertThat(DurationUtils.parseDuration("3D")).isEqualTo(Duration.ofDays(3));
        // An unknown suffix or blank text throws IllegalArgumentException.
        assertThatThrownBy(() -> DurationUtils.parseDuration("5x")).isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> DurationUtils.parseDuration(" ")).isInstanceOf(IllegalArgumentException.class);
    }
}
