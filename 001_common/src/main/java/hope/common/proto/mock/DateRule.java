/*
 * Holds date settings: an optional BirthDay age range, a timeGap with its TimeUnit, and a PAST or
 * FUTURE direction, all nullable with setters that return this. Jackson also reads the camelCase
 * fields from snake_case keys such as time_gap.
 */
package hope.common.proto.mock;

import com.fasterxml.jackson.annotation.JsonAlias;

public class DateRule {
    @JsonAlias({"birth_day", "birthDay"})
    protected BirthDay birthDay;
    @JsonAlias({"time_gap", "timeGap"})
    protected Integer timeGap;
    @JsonAlias({"time_unit", "timeUnit"})
    protected TimeUnit timeUnit;
    protected Dir dir;

    public BirthDay getBirthDay() {
        return birthDay;
    }

    public DateRule setBirthDay(BirthDay birthDay) {
        this.birthDay = birthDay;
        return this;
    }

    public Integer getTimeGap() {
        return timeGap;
    }

    public DateRule setTimeGap(Integer timeGap) {
        this.timeGap = timeGap;
        return this;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public DateRule setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    public Dir getDir() {
        return dir;
    }

    public DateRule setDir(Dir dir) {
        this.dir = dir;
        return this;
    }

    /**
     * The constants match those of java.util.concurrent.TimeUnit by name, but this is a separate
     * type, so converting takes a lookup such as TimeUnit.valueOf(rule.getTimeUnit().name()).
     */
    public enum TimeUnit {
        NANOSECONDS,
        MICROSECONDS,
        MILLISECONDS,
        SECONDS,
        MINUTES,
        HOURS,
        DAYS,
    }

    public enum Dir {
        PAST,
        FUTURE,
    }

    /**
     * Static nested class, so it can be created or deserialized without a DateRule; minAge and
     * maxAge are unchecked, so min 30 with max 18 is kept as is.
     */
    public static class BirthDay {
        @JsonAlias({"min_age", "minAge"})
        protected Integer minAge;
        @JsonAlias({"max_age", "maxAge"})
        protected Integer maxAge;

        public Integer getMinAge() {
            return minAge;
        }

        public BirthDay setMinAge(Integer minAge) {
            this.minAge = minAge;
            return this;
        }

        public Integer getMaxAge() {
            return maxAge;
        }

        public BirthDay setMaxAge(Integer maxAge) {
            this.maxAge = maxAge;
            return this;
        }
    }
}
