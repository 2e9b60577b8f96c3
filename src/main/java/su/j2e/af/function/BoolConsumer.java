/*
 * A callback that receives a primitive boolean, so the value is never boxed.
 */
package su.j2e.af.function;

public interface BoolConsumer {
    void accept(boolean value);
}
