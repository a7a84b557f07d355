package su.j2e.afcommon;

/**
 * An item added to a collection; pullOut takes it out again.
 */
public interface Item<T> {
    /**
     * @return true if the item was in the collection
     */
    boolean pullOut();
}
