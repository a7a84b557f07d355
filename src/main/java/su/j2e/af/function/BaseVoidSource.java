/*
 * Runs every registered Runnable on acceptAll; the set is protected so subclasses can read or
 * change it directly.
 */
package su.j2e.af.function;

import java.util.Collection;
import java.util.HashSet;

import su.j2e.afcommon.BaseItem;
import su.j2e.afcommon.Item;

public class BaseVoidSource implements VoidSource {
    protected final Collection<Runnable> mCol = new HashSet<>();

    public void acceptAll() {
        for (Runnable runnable : mCol) {
            runnable.run();
        }
    }

    @Override
    public Item<Runnable> add(Runnable item) {
        return new BaseItem<>(item, mCol);
    }
}
