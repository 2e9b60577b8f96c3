/*
 * A stream of event consumers; acceptAll hands the same code and extra-data array to each,
 * iterating over a copy.
 */
package su.j2e.af.function;

public class BaseIntEventSource extends Stream<IntEventConsumer> {
    public void acceptAll(int event, Object... extData) {
        for (IntEventConsumer consumer : this) {
            consumer.accept(event, extData);
        }
    }
}
