/*
 * Registers a typed consumer; pullOut on the returned Item unregisters it.
 */
package su.j2e.af.function;

public interface Source<T> {
    Item<Consumer<T>> add(Consumer<T> consumer);
}
