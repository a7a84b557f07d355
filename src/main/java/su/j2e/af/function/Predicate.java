package su.j2e.af.function;

/**
 * Tests a value.
 */
public interface Predicate<T> {
    /**
     * Stream uses it in filter, count, findFirst, testAll and contains.
     */
    boolean test(T t);
}
