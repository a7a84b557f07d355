package su.j2e.af.base;

public class Af {
    /**
     * The value, or def when it is null.
     */
    public static <T> T ifNull(T value, T def) {
        // Returns def itself when value is null, even when def is null too.
        return value != null ? value : def;
    }
}
