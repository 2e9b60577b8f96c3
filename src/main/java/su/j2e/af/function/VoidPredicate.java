/*
 * A yes-or-no check that takes no argument.
 */
package su.j2e.af.function;

public interface VoidPredicate {
    boolean test();
}
