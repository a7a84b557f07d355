/*
 * Supplies an int on demand through get().
 */
package su.j2e.af.function;

public interface IntProvider {
    int get();
}
