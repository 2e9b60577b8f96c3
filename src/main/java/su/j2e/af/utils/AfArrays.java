/*
 * Joins two arrays into a new one of a's runtime type, with a's elements first and then b's.
 */
package su.j2e.af.utils;

import java.util.Arrays;

public class AfArrays {
    private AfArrays() {
    }

    public static <T> T[] concat(T[] a, T[] b) {
        T[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
