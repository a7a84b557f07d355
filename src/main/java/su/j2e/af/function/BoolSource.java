package su.j2e.af.function;

import su.j2e.afcommon.Container;

/**
 * Sends booleans to the consumers added to it.
 */
public interface BoolSource extends Container<BoolConsumer> {
}
