package su.j2e.af.utils;

import java.util.Arrays;

public class AfArrays {
    /**
     * A new array with the items of a, then those of b.
     */
    public static <T> T[] concat(T[] a, T[] b) {
        // The result has a's runtime component type; items of b that don't fit it throw
        // ArrayStoreException.
        T[] res = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, res, a.length, b.length);
        return res;
    }
}
