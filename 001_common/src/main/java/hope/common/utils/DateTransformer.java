/*
 * Formats LocalDate, LocalDateTime and LocalTime values as strings, building each
 * DateTimeFormatter once per pattern and reusing it from a shared cache. Every converter goes
 * through formatter, so a pattern is compiled on first use.
 */
package hope.common.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.UnsupportedTemporalTypeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateTransformer {


    /**
     * Thread-safe cache keyed by pattern text; entries are never removed.
     */
    static final Map<String, DateTimeFormatter> FORMAT_CACHE = new ConcurrentHashMap<>();

    static Logger logger = LoggerFactory.getLogger(DateTransformer.class);


    public static DateTimeFormatter formatter(final String format) {
        if (format == null || format.isEmpty()) {
            throw new IllegalArgumentException("Format string must not be null or empty");
        }
        // If ofPattern throws for a bad pattern, the IllegalArgumentException reaches the caller
        // and nothing is cached.
        return FORMAT_CACHE.computeIfAbsent(format, DateTimeFormatter::ofPattern);
    }

    /**
     *
     * @param formatter formatter you try to format timestamp, if format illegal, it will log error and return the original timestamp.
     * @param dateAndTime time you want line with specific formatter
     * @return format string
     */
    public static String safeFormatter(DateTimeFormatter formatter, TemporalAccessor dateAndTime){
        // Only UnsupportedTemporalTypeException is caught, as when an HH pattern meets a
        // LocalDate; the value's toString is returned instead.
        try{
            return formatter.format(dateAndTime);
        }catch (UnsupportedTemporalTypeException throwable){
            logger.error("formatter illegal for the time: " + dateAndTime.getClass().getCanonicalName() + "  error " + throwable.getMessage());
            return dateAndTime.toString();
        }

    }

    public static <T>  List<String> converter(List<T> items, String format) {
        // Null or empty lists give an empty list before the format is checked, so a bad format
        // goes unnoticed in that case.
        if (items == null || items.isEmpty()) {
            return Collections.emptyList();
        }
        DateTimeFormatter fmt = formatter(format);

        List<String> result = new ArrayList<>(items.size());
        for (T item : items) {
            // Null items keep their place as null, so output positions match input positions.
            if (item == null) {
                result.add(null);
                continue;
            }

            if (item instanceof LocalDate) {
                result.add(((LocalDate) item).format(fmt));
            } else if (item instanceof LocalDateTime) {
                result.add(((LocalDateTime) item).format(fmt));
            } else if (item instanceof LocalTime) {
                result.add(((LocalTime) item).format(fmt));
            } else {
                // Any other type aborts the whole call; no partial list is returned.
                throw new IllegalArgumentException("Unsupported temporal type: " + item.getClass());
            }
        }

        return result;
    }

    /**
     * parse date to string
     * @param given local-date
     * @param format date format
     * @return string format time
     */
    public static String converter(final LocalDate given, final String format) {
        // A null value returns null before the format is looked up, so the format is not
        // validated.
        if (given == null) {
            return null;
        }
        return given.format(formatter(format));
    }

    public static String converter(final LocalDateTime given, final String format) {
        if (given == null) {
            return null;
        }
        return given.format(formatter(format));
    }

    public static String converter(final LocalTime given, final String format) {
        if (given == null) {
            return null;
        }
        return given.format(formatter(format));
    }
}
