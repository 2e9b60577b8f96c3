/*
 * A callback that takes two values and returns nothing.
 */
package su.j2e.af.function;

public interface BiConsumer<A, B> {
    void accept(A a, B b);
}
