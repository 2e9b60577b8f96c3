/*
 * A callback that takes one value and returns nothing.
 */
package su.j2e.af.function;

public interface Consumer<T> {
    void accept(T t);
}
