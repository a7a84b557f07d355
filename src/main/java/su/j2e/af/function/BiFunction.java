package su.j2e.af.function;

/**
 * Turns two values into one.
 */
public interface BiFunction<T, U, R> {
    /**
     * Stream.reduce uses it to fold items into one value.
     */
    R apply(T t, U u);
}
