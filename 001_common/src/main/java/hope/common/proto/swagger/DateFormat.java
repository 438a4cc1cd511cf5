/*
 * Pairs each named date or time pattern with the DateTimeType it produces. From one constant, a
 * caller gets both the pattern text through format() and, through dateTimeType(), the java.time
 * class to parse into.
 */
package hope.common.proto.swagger;

public enum DateFormat {
    BASIC_ISO_DATE("yyyyMMdd", DateTimeType.DATE),
    ISO_LOCAL_DATE("yyyy-MM-dd", DateTimeType.DATE),
    /**
     * Expects seven fraction digits after the seconds, as in 12:30:05.1234567, while
     * ISO_LOCAL_TIME below accepts none.
     */
    ISO_TIME("HH:mm:ss.SSSSSSS", DateTimeType.TIME),
    ISO_LOCAL_TIME("HH:mm:ss", DateTimeType.TIME),
    ISO_LOCAL_DATE_TIME("yyyy-MM-dd'T'HH:mm:ss", DateTimeType.DATE_TIME),

    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss", DateTimeType.DATE_TIME),
    YYYY_MM_DD_HH_MM_SS_SSS("yyyy-MM-dd HH:mm:ss.SSS", DateTimeType.DATE_TIME),

    SLASH_YYYY_MM_DD("yyyy/MM/dd", DateTimeType.DATE),
    SLASH_YYYY_MM_DD_HH_MM_SS("yyyy/MM/dd HH:mm:ss", DateTimeType.DATE_TIME),
    SLASH_YYYY_MM_DD_HH_MM_SS_SSS("yyyy/MM/dd HH:mm:ss.SSS", DateTimeType.DATE_TIME),

    HH_MM("HH:mm", DateTimeType.TIME),
    /**
     * The semicolon sits on its own line, so a new constant can be added above it by ending that
     * constant with a comma.
     */
    ;
    final String format;
    final DateTimeType dateTimeType;

    DateFormat(String format, DateTimeType dateTimeType) {
        this.format = format;
        this.dateTimeType = dateTimeType;
    }

    public String format() {
        return format;
    }

    public DateTimeType dateTimeType() {
        return dateTimeType;
    }


}
