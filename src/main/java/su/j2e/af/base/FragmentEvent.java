package su.j2e.af.base;

import su.j2e.af.function.IntEventConsumer;
import su.j2e.af.function.Item;

/**
 * Codes start at 200 so they don't clash with activity event codes. They are not in lifecycle
 * order: PAUSE is 202 and RESUME is 203.
 */
public interface FragmentEvent {

    //callback for {@link Fragment#onViewCreated(View view, Bundle savedInstanceState)}
    int VIEW_CREATED = 200;
    //callback for {@link Fragment#onStart()}
    int START = 201;
    //callback for {@link Fragment#onPause()}
    int PAUSE = 202;
    //callback for {@link Fragment#onResume()}
    int RESUME = 203;
    //callback for {@link Fragment#onStop()}
    int STOP = 204;
    //shortcut callback to {@link Fragment#onDestroyView()}
    int DESTROY_VIEW = 205;
    //shortcut callback to {@link Fragment#onViewStateRestored(Bundle savedInstanceState)}
    int VIEW_STATE_RESTORED = 206;

    /**
     * Consumers get the code plus any extras sent with it, such as the view and bundle for
     * VIEW_CREATED.
     */
    interface Source {
        /**
         * Adds a consumer of fragment events
         *
         * @param consumer custom callback for event
         * @return Item to which you can release consumer
         */
        Item<IntEventConsumer> addFragmentEventConsumer(IntEventConsumer consumer);
    }
}
