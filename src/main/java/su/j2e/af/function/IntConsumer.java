/*
 * A callback that receives a primitive int, so the value is never boxed.
 */
package su.j2e.af.function;

public interface IntConsumer {
    void accept(int value);
}
