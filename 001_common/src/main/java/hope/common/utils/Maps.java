/*
 * Builds immutable maps from up to ten key-value pairs, silently dropping pairs whose value is
 * null. Each overload fills an entry array with the surviving pairs, counts them, and passes the
 * trimmed array to Map.ofEntries. The result therefore keeps the Map.of rules: keys must be
 * non-null and distinct among the kept pairs, and the map cannot be changed.
 */
package hope.common.utils;

import java.util.Map;

public final class Maps {

    /**
     * Private constructor keeps the class static-only.
     */
    private Maps() {
    }

    public static <K, V> Map<K, V> of() {
        return Map.of();
    }

    public static <K, V> Map<K, V> of(K k1, V v1) {
        // One pair with a null value gives an empty map; a null key with a non-null value makes
        // Map.of throw NullPointerException.
        return v1 != null ? Map.of(k1, v1) : Map.of();
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2) {
        // The array is sized for every pair; count tracks how many slots are filled, and the later
        // slots stay null.
        @SuppressWarnings("unchecked")
        Map.Entry<K, V>[] entries = new Map.Entry[2];
        int count = 0;
        // Only values are tested; a null key still reaches Map.entry, which throws
        // NullPointerException.
        if (v1 != null) entries[count++] = Map.entry(k1, v1);
        if (v2 != null) entries[count++] = Map.entry(k2, v2);
        // Example: with v1 null and v2 set, count is 1, so trim copies one entry and the map holds
        // only k2.
        return Map.ofEntries(trim(entries, count));
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3) {
        @SuppressWarnings("unchecked")
        Map.Entry<K, V>[] entries = new Map.Entry[3];
        int count = 0;
        if (v1 != null) entries[count++] = Map.entry(k1, v1);
        if (v2 != null) entries[count++] = Map.entry(k2, v2);
        if (v3 != null) entries[count++] = Map.entry(k3, v3);
        // If two kept pairs share a key, Map.ofEntries throws IllegalArgumentException; a
        // duplicate whose value is null is dropped first and causes no error.
        return Map.ofEntries(trim(entries, count));
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4) {
        @SuppressWarnings("unchecked")
        Map.Entry<K, V>[] entries = new Map.Entry[4];
        int count = 0;
        if (v1 != null) entries[count++] = Map.entry(k1, v1);
        if (v2 != null) entries[count++] = Map.entry(k2, v2);
        if (v3 != null) entries[count++] = Map.entry(k3, v3);
        if (v4 != null) entries[count++] = Map.entry(k4, v4);
        // With all four values null, count is 0 and the result is an empty map.
        return Map.ofEntries(trim(entries, count));
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2,
                                      K k3, V v3, K k4, V v4, K k5, V v5) {
        @SuppressWarnings("unchecked")
        Map.Entry<K, V>[] entries = new Map.Entry[5];
        int count = 0;
        if (v1 != null) entries[count++] = Map.entry(k1, v1);
        if (v2 != null) entries[count++] = Map.entry(k2, v2);
        if (v3 != null) entries[count++] = Map.entry(k3, v3);
        if (v4 != null) entries[count++] = Map.entry(k4, v4);
        if (v5 != null) entries[count++] = Map.entry(k5, v5);
        // Iteration order of a Map.ofEntries map is unspecified, so argument order is not kept in
        // the result.
        return Map.ofEntries(trim(entries, count));
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2,
                                      K k3, V v3, K k4, V v4, K k5, V v5,
                                      K k6, V v6) {
        @SuppressWarnings("unchecked")
        Map.Entry<K, V>[] entries = new Map.Entry[6];
        int count = 0;
        if (v1 != null) entries[count++] = Map.entry(k1, v1);
        if (v2 != null) entries[count++] = Map.entry(k2, v2);
        if (v3 != null) entries[count++] = Map.entry(k3, v3);
        if (v4 != null) entries[count++] = Map.entry(k4, v4);
        if (v5 != null) entries[count++] = Map.entry(k5, v5);
        if (v6 != null) entries[count++] = Map.entry(k6, v6);
        // With all six values set, count 6 equals the array length, so trim returns the array
        // itself without copying.
        return Map.ofEntries(trim(entries, count));
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2,
                                      K k3, V v3, K k4, V v4, K k5, V v5,
                                      K k6, V v6, K k7, V v7) {
        @SuppressWarnings("unchecked")
        Map.Entry<K, V>[] entries = new Map.Entry[7];
        int count = 0;
        if (v1 != null) entries[count++] = Map.entry(k1, v1);
        if (v2 != null) entries[count++] = Map.entry(k2, v2);
        if (v3 != null) entries[count++] = Map.entry(k3, v3);
        if (v4 != null) entries[count++] = Map.entry(k4, v4);
        if (v5 != null) entries[count++] = Map.entry(k5, v5);
        if (v6 != null) entries[count++] = Map.entry(k6, v6);
        if (v7 != null) entries[count++] = Map.entry(k7, v7);
        // With seven pairs where v3 and v5 are null, entries fill slots 0 to 4, count is 5, and
        // trim copies those five.
        return Map.ofEntries(trim(entries, count));
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2,
                                      K k3, V v3, K k4, V v4, K k5, V v5,
                                      K k6, V v6, K k7, V v7, K k8, V v8) {
        @SuppressWarnings("unchecked")
        Map.Entry<K, V>[] entries = new Map.Entry[8];
        int count = 0;
        if (v1 != null) entries[count++] = Map.entry(k1, v1);
        if (v2 != null) entries[count++] = Map.entry(k2, v2);
        if (v3 != null) entries[count++] = Map.entry(k3, v3);
        if (v4 != null) entries[count++] = Map.entry(k4, v4);
        if (v5 != null) entries[count++] = Map.entry(k5, v5);
        if (v6 != null) entries[count++] = Map.entry(k6, v6);
        if (v7 != null) entries[count++] = Map.entry(k7, v7);
        if (v8 != null) entries[count++] = Map.entry(k8, v8);
        // Keys of pairs whose value is null are never checked, so such a key may be null or
        // repeated.
        return Map.ofEntries(trim(entries, count));
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2,
                                      K k3, V v3, K k4, V v4, K k5, V v5,
                                      K k6, V v6, K k7, V v7, K k8, V v8,
                                      K k9, V v9) {
        @SuppressWarnings("unchecked")
        Map.Entry<K, V>[] entries = new Map.Entry[9];
        int count = 0;
        if (v1 != null) entries[count++] = Map.entry(k1, v1);
        if (v2 != null) entries[count++] = Map.entry(k2, v2);
        if (v3 != null) entries[count++] = Map.entry(k3, v3);
        if (v4 != null) entries[count++] = Map.entry(k4, v4);
        if (v5 != null) entries[count++] = Map.entry(k5, v5);
        if (v6 != null) entries[count++] = Map.entry(k6, v6);
        if (v7 != null) entries[count++] = Map.entry(k7, v7);
        if (v8 != null) entries[count++] = Map.entry(k8, v8);
        if (v9 != null) entries[count++] = Map.entry(k9, v9);
        // The map size equals the number of non-null values, here at most nine.
        return Map.ofEntries(trim(entries, count));
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2,
                                      K k3, V v3, K k4, V v4, K k5, V v5,
                                      K k6, V v6, K k7, V v7, K k8, V v8,
                                      K k9, V v9, K k10, V v10) {
        @SuppressWarnings("unchecked")
        Map.Entry<K, V>[] entries = new Map.Entry[10];
        int count = 0;
        if (v1 != null) entries[count++] = Map.entry(k1, v1);
        if (v2 != null) entries[count++] = Map.entry(k2, v2);
        if (v3 != null) entries[count++] = Map.entry(k3, v3);
        if (v4 != null) entries[count++] = Map.entry(k4, v4);
        if (v5 != null) entries[count++] = Map.entry(k5, v5);
        if (v6 != null) entries[count++] = Map.entry(k6, v6);
        if (v7 != null) entries[count++] = Map.entry(k7, v7);
        if (v8 != null) entries[count++] = Map.entry(k8, v8);
        if (v9 != null) entries[count++] = Map.entry(k9, v9);
        if (v10 != null) entries[count++] = Map.entry(k10, v10);
        // With ten values all set, the result has ten entries, the most any overload here can
        // produce.
        return Map.ofEntries(trim(entries, count));
    }

    /**
     * Returns an array with exactly length entries, because Map.ofEntries throws
     * NullPointerException on the unfilled null slots.
     */
    private static <K, V> Map.Entry<K, V>[] trim(Map.Entry<K, V>[] src, int length) {
        // Zero kept pairs gives a fresh empty array, which Map.ofEntries turns into an empty map.
        if (length == 0) return new Map.Entry[0];
        // A full array is passed back as is, with no copy.
        if (length == src.length) return src;
        Map.Entry<K, V>[] dest = new Map.Entry[length];
        System.arraycopy(src, 0, dest, 0, length);
        return dest;
    }
}
