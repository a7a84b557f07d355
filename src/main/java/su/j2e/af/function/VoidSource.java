package su.j2e.af.function;

import su.j2e.afcommon.Container;

/**
 * Runs the runnables added to it.
 */
public interface VoidSource extends Container<Runnable> {
}
