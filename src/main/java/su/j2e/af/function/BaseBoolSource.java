/*
 * A stream of boolean consumers; acceptAll passes one value to each, in the order they were added.
 */
package su.j2e.af.function;

public class BaseBoolSource extends Stream<BoolConsumer> implements BoolSource {
    public void acceptAll(boolean value) {
        for (BoolConsumer consumer : this) {
            consumer.accept(value);
        }
    }
}
