/*
 * Maps each kind of date or time value to the java.time class that holds it, returned as a raw
 * Class by javaClazz().
 */
package hope.common.proto.swagger;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

public enum DateTimeType {
    DATE(LocalDate.class),
    TIME(LocalTime.class),
    DATE_TIME(LocalDateTime.class);

    private final Class javaClazz;

    DateTimeType(Class javaClazz) {
        this.javaClazz = javaClazz;
    }

    public Class javaClazz() {
        return javaClazz;
    }
}
