package su.j2e.af.function;

import su.j2e.afcommon.Container;

/**
 * Sends ints to the consumers added to it.
 */
public interface IntSource extends Container<IntConsumer> {
}
