package su.j2e.af.function;

import su.j2e.afcommon.Container;

/**
 * Sends values to the consumers added to it.
 */
public interface Source<T> extends Container<Consumer<T>> {
}
