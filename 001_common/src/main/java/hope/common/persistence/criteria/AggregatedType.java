/*
 * Lists the aggregate functions a criteria query can apply. Each carries an SQL function name, a
 * suffix for naming the result, a converter for the result type name, and flags for how many
 * columns it accepts.
 */
package hope.common.persistence.criteria;

public enum AggregatedType {

    /**
     * COUNT reports Integer's canonical name whatever type it is given. It is the only constant
     * that may take no column.
     */
    COUNT("Count", new Converter() {
        @Override
        public String converter(String given) {
            return Integer.class.getCanonicalName();
        }
    }, true, false),
    SUM("Sum", false, false),
    AVG("Avg", false, false),
    MIN("Min", false, false),
    MAX("Max", false, false),
    DISTINCT("Distinct", false, true),
    COUNT_DISTINCT("Count Distinct", new Converter() {
        @Override
        public String converter(String given) {
            return Integer.class.getCanonicalName();
        }
    }, false, true);

    protected final String suffix;
    protected final String fuc;
    private final Converter converter;
    private final boolean canEmptyColumn;
    private final boolean canMultipleColumn;

    AggregatedType(final String suffix, boolean canEmptyColumn, boolean canMultipleColumn) {
        this(suffix, Converter.DEFAULT, canEmptyColumn, canMultipleColumn);
    }

    AggregatedType(final String suffix, Converter converter, boolean canEmptyColumn, boolean canMultipleColumn) {
        // Spaces are stripped from the suffix but kept in fuc. For COUNT_DISTINCT this gives the
        // suffix "CountDistinct" and the fuc "COUNT DISTINCT".
        this.suffix = suffix.replaceAll(" ", "");
        this.fuc = suffix.toUpperCase();
        this.converter = converter;
        this.canEmptyColumn = canEmptyColumn;
        this.canMultipleColumn = canMultipleColumn;
    }

    /**
     * Appends the suffix to the given name. With SUM, rename("price") gives "priceSum".
     */
    public String rename(final String given) {
        return given.concat(this.suffix);
    }

    public String getFuc() {
        return fuc;
    }

    public String converter(String given) {
        return converter.converter(given);
    }

    public boolean canEmptyColumn() {
        return canEmptyColumn;
    }

    public boolean canMultipleColumn() {
        return canMultipleColumn;
    }

    public interface Converter {
        /**
         * DEFAULT returns the given type name unchanged. Every constant except COUNT and
         * COUNT_DISTINCT uses it.
         */
        static final Converter DEFAULT = new Converter() {};

        default String converter(String given) {
            return given;
        }
    }
}
