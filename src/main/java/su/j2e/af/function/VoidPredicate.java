/*
 * A condition with no argument, checked through test().
 */
package su.j2e.af.function;

public interface VoidPredicate {
    boolean test();
}
