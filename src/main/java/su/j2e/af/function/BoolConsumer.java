package su.j2e.af.function;

/**
 * Takes a boolean.
 */
public interface BoolConsumer {
    /**
     * Primitive form, so values are passed without boxing, unlike Consumer<Boolean>.
     */
    void accept(boolean b);
}
