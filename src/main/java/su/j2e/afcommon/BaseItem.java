package su.j2e.afcommon;

import java.util.Collection;

/**
 * Adds the item to the collection on creation and removes it on pullOut.
 */
public class BaseItem<T> implements Item<T> {
    private final T mItem;
    private final Collection<T> mCol;

    public BaseItem(T item, Collection<T> col) {
        mItem = item;
        mCol = col;
        mCol.add(item);
    }

    @Override
    public boolean pullOut() {
        // When col holds equal duplicates, each call removes only one of them.
        return mCol.remove(mItem);
    }
}
