/*
 * Registers a boolean consumer; pullOut on the returned Item removes it.
 */
package su.j2e.af.function;

public interface BoolSource {
    Item<BoolConsumer> add(BoolConsumer consumer);
}
