package su.j2e.af.system.cache;

/**
 * Maps an object D to a value V, which may be computed lazily on first request.
 */
public interface Cache<D, V> {
    /**
     * Returns the value for the given object, computing and keeping it in the cache if absent
     *
     * @param object given object
     * @return value for the object
     */
    V get(D object);

    /**
     * Clears cache
     */
    void clear();
}
