/*
 * Supplies a boolean on demand through get().
 */
package su.j2e.af.function;

public interface BoolProvider {
    boolean get();
}
