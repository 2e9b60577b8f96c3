/*
 * Static helpers; ifNull returns the fallback whenever the value is null.
 */
package su.j2e.af.base;

public class Af {
    private Af() {
    }

    public static <T> T ifNull(T value, T def) {
        return value != null ? value : def;
    }
}
