/*
 * A stream of typed consumers; acceptAll gives one value to each, over a copy of the list.
 */
package su.j2e.af.function;

public class BaseSource<T> extends Stream<Consumer<T>> implements Source<T> {
    public void acceptAll(T value) {
        for (Consumer<T> consumer : this) {
            consumer.accept(value);
        }
    }
}
