/*
 * Lenient integer parsing for enumeration codes: any parse failure, including null or non-numeric
 * input, yields the default, which is 0 unless one is given.
 */
package hope.common.enumeration;

abstract class Numbers {


    protected static Integer safeInteger(final String given) {

        return safeInteger(given, 0);
    }

    protected static Integer safeInteger(final String given, final Integer defInt) {

        try {
            return Integer.parseInt(given);
        } catch (Throwable e) {
            return defInt;
        }

    }
}
