package hope.common.enumeration;

import java.util.Collections;
import java.util.List;

/**
 * defined an enumeration data that is designed to be serialized in number format
 * usually it put around a data structure like map etc.  it should be like
 * <pre>
 *     {xxxId:1,name:"Value-1"}
 * </pre>
 */
public interface Enumeration<T extends Enumeration> {

    /**
     * @return human-readable value supposed
     */
    String title();

    /**
     * @return whether the code marks an empty value (-1)
     */
    default boolean empty() {

        // The default code is 0, so empty is false unless code is overridden to return -1.
        return -1 == code();
    }

    /**
     * @return human-readable whether deprecated and expect to be removed allow
     */
    default boolean deprecated() {

        return false;
    }

    /**
     * @return machine-readable value supposed
     */
    default int code() {

        return 0;
    }

    /**
     * @return value of {@link #code} as string
     */
    default String codeStr() {

        return String.valueOf(code());
    }

    /**
     * @return human-readable description allow
     */
    default String description() {

        return "";
    }

    /**
     * @return human-readable description
     */
    default String description2() {

        return description();
    }

    default List<String> supportValues() {

        return Collections.emptyList();
    }

    default List<T> supportEnumerations() {

        return Collections.emptyList();
    }

    default List<Integer> supportCodes() {

        return Collections.emptyList();
    }

    /**
     * By default the code is ignored and this same value is returned; implementations override it
     * to look values up.
     */
    default T mapFromCode(final int code) {

        return (T) this;
    }

    default T mapFromCode(final String codeStr) {

        // Text that is not a number or that overflows is mapped as code 0.
        return mapFromCode(Numbers.safeInteger(codeStr));
    }

    default T map(final String given) {

        if (null != given && !given.isEmpty()) {

            char first = given.charAt(0);

            // Only text starting with 1 to 9 is read as a code, so "12" maps by code but "0",
            // "-1", "abc" and null go to mapFromName. "1x" fails to parse and maps as code 0.
            if (first >= '1' && first <= '9') {

                return mapFromCode(given);
            }
        }

        return mapFromName(given);
    }

    default T mapFromName(final String name) {

        return (T) this;
    }

    /**
     * Lookup side of an enumeration; mapFromName may return null when no name matches.
     */
    interface EnumerationsHelper<T extends Enumeration> {

        T mapFromCode(final int code);

        /**
         * @return nullable object
         */
        T mapFromName(final String name);

        Class<T> supportClz();

        List<String> supportValues();

        List<T> supportEnumerations();

        List<Integer> supportCodes();
    }


}
