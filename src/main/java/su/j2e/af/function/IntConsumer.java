package su.j2e.af.function;

/**
 * Takes an int.
 */
public interface IntConsumer {
    /**
     * Primitive form, so values are passed without boxing, unlike Consumer<Integer>.
     */
    void accept(int i);
}
