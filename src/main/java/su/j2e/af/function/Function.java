package su.j2e.af.function;

/**
 * Turns a value into another.
 */
public interface Function<T, R> {
    /**
     * Stream.map uses it, and CacheHelper uses it to compute missing values.
     */
    R apply(T t);
}
