/*
 * Does the same for int values: add passes the consumer and the set to BaseItem, and acceptAll
 * calls each consumer in the set with the value.
 */
package su.j2e.af.function;

import java.util.Collection;
import java.util.HashSet;

import su.j2e.afcommon.BaseItem;
import su.j2e.afcommon.Item;

public class BaseIntSource implements IntSource {
    private Collection<IntConsumer> mCol = new HashSet<>();

    public void acceptAll(int data) {
        for (IntConsumer consumer : mCol) {
            consumer.accept(data);
        }
    }

    @Override
    public Item<IntConsumer> add(IntConsumer item) {
        return new BaseItem<>(item, mCol);
    }


}
