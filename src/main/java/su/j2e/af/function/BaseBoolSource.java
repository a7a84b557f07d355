/*
 * Broadcasts a boolean to every registered consumer. Consumers live in a HashSet, so equal
 * consumers are held once and the call order is not defined.
 */
package su.j2e.af.function;

import java.util.Collection;
import java.util.HashSet;

import su.j2e.afcommon.BaseItem;
import su.j2e.afcommon.Item;

public class BaseBoolSource implements BoolSource {
    private final Collection<BoolConsumer> mConsumers = new HashSet<>();

    public void acceptAll(boolean data) {
        for (BoolConsumer consumer : mConsumers) {
            consumer.accept(data);
        }
    }

    @Override
    public Item<BoolConsumer> add(BoolConsumer item) {
        return new BaseItem<>(item, mConsumers);
    }
}
