package su.j2e.afcommon;

/**
 * Takes items and hands back an Item to take each out again.
 */
public interface Container<T> {
    /**
     * The returned Item is needed later to take this item out again.
     */
    Item<T> add(T item);
}
