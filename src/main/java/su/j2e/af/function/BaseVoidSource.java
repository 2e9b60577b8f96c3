/*
 * A stream of runnables; acceptAll runs each in the order it was added.
 */
package su.j2e.af.function;

public class BaseVoidSource extends Stream<Runnable> implements VoidSource {
    public void acceptAll() {
        for (Runnable runnable : this) {
            runnable.run();
        }
    }
}
