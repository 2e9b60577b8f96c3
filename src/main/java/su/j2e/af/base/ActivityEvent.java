package su.j2e.af.base;

import su.j2e.af.function.ActivityProvider;
import su.j2e.af.function.IntEventConsumer;
import su.j2e.af.function.Item;

/**
 * Activity lifecycle event codes are listed in {@link AbsAfActivity}.
 */
public interface ActivityEvent {
    interface Source extends ActivityProvider {
        Item<IntEventConsumer> addActivityEventConsumer(IntEventConsumer consumer);
    }
}
