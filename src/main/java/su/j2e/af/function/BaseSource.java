/*
 * The generic form of the consumer broadcast; changing the set from inside accept during acceptAll
 * makes the HashSet iterator throw ConcurrentModificationException.
 */
package su.j2e.af.function;

import java.util.Collection;
import java.util.HashSet;

import su.j2e.afcommon.BaseItem;
import su.j2e.afcommon.Item;

public class BaseSource<T> implements Source<T> {
    private final Collection<Consumer<T>> mCol = new HashSet<>();

    public void acceptAll(T data) {
        for (Consumer<T> consumer : mCol) {
            consumer.accept(data);
        }
    }

    @Override
    public Item<Consumer<T>> add(Consumer<T> item) {
        return new BaseItem<>(item, mCol);
    }
}
