package su.j2e.af.function;

/**
 * Receives an event code with any extra data sent along with it.
 */
public interface IntEventConsumer {
    void accept(int event, Object... extData);
}
