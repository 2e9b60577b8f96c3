/*
 * Registers a runnable; pullOut on the returned Item removes it again.
 */
package su.j2e.af.function;

public interface VoidSource {
    Item<Runnable> add(Runnable runnable);
}
