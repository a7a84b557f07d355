package su.j2e.af.function;

/**
 * Takes a value.
 */
public interface Consumer<T> {
    /**
     * BaseSource.acceptAll calls it with each value while it is still added.
     */
    void accept(T t);
}
