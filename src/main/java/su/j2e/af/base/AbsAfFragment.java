/*
 * Base fragment that rebroadcasts its view and lifecycle callbacks as FragmentEvent codes through
 * one event source, and saves and restores registered Statable objects with its state. Events fire
 * after super on the way up (view created, start, resume, view state restored) and before super on
 * the way down (pause, stop, destroy view), so consumers always see the fragment in its fuller
 * state. onDestroy(Runnable) and pullOutOnDestroy hook cleanup to the next view destruction.
 */
package su.j2e.af.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.Collection;
import java.util.HashSet;

import su.j2e.af.function.BaseIntEventSource;
import su.j2e.af.function.IntEventConsumer;
import su.j2e.af.function.Item;
import su.j2e.af.system.Statable;

public abstract class AbsAfFragment extends Fragment implements AfFragment {

    private final BaseIntEventSource mFragEventSrc = new BaseIntEventSource();
    /**
     * A set, so adding the same statable twice has no effect. Its iteration order is not defined.
     */
    private final Collection<Statable> mStatables = new HashSet<>();

    //#######################################################################
    @NonNull
    @Override
    public Bundle getArgs() {
        // When there are no arguments, a new empty Bundle is returned each call, and writes to it
        // are not stored on the fragment.
        return getArguments() != null ? getArguments() : new Bundle();
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consumers receive the view and the saved state, in that order, as extra data.
        mFragEventSrc.acceptAll(FragmentEvent.VIEW_CREATED, view, savedInstanceState);
    }

    @Override
    public Item<IntEventConsumer> addFragmentEventConsumer(IntEventConsumer consumer) {
        return mFragEventSrc.add(consumer);
    }

    //#######################################################################

    @Override
    public AfActivity getAfActivity() {
        // Returns null when the fragment is detached, and throws ClassCastException if the host
        // activity doesn't implement AfActivity.
        return (AfActivity) getActivity();
    }

    //#######################################################################
    @CallSuper
    @Override
    public void onStart() {
        super.onStart();

        mFragEventSrc.acceptAll(FragmentEvent.START);
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        mFragEventSrc.acceptAll(FragmentEvent.RESUME);
    }

    @CallSuper
    @Override
    public void onPause() {
        // Fired before super, while the fragment is still resumed.
        mFragEventSrc.acceptAll(FragmentEvent.PAUSE);

        super.onPause();
    }

    @CallSuper
    @Override
    public void onStop() {
        mFragEventSrc.acceptAll(FragmentEvent.STOP);

        super.onStop();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // Fired before the view is torn down, so consumers can still reach it.
        mFragEventSrc.acceptAll(FragmentEvent.DESTROY_VIEW);

        super.onDestroyView();
    }

    @Override
    public void onDestroy(final Runnable action) {
        // One-element holder lets the anonymous consumer reach its own Item, which only exists
        // once addFragmentEventConsumer returns.
        final Item[] added = new Item[1];
        added[0] = addFragmentEventConsumer(new IntEventConsumer() {
            @Override
            public void accept(int event, Object... extData) {
                // Runs once, when the view is destroyed, not the fragment, and is then pulled out
                // so that a later view's destruction doesn't run it again.
                if (event == FragmentEvent.DESTROY_VIEW) {
                    added[0].pullOut();
                    action.run();
                }
            }
        });
    }

    @Override
    public void pullOutOnDestroy(final Item item) {
        // Ties the item's release to the next view destruction, matching the view's lifetime
        // rather than the fragment's.
        onDestroy(new Runnable() {
            @Override
            public void run() {
                item.pullOut();
            }
        });
    }

    @CallSuper
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Statables are restored only when saved state exists. The event below fires anyway,
        // possibly with a null bundle.
        if (savedInstanceState != null) {
            for (Statable statable : mStatables) {
                statable.restoreState(savedInstanceState);
            }
        }
        mFragEventSrc.acceptAll(FragmentEvent.VIEW_STATE_RESTORED, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Statables write before super saves the rest of the fragment state.
        for (Statable statable : mStatables) {
            statable.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void add(Statable statable) {
        mStatables.add(statable);
    }

    /**
     * Default does nothing. Subclasses override to react to dispatchMessageToFragments.
     */
    @Override
    public void onMessage(int code, Object msg) {

    }

    /**
     * Default ignores dialog events that the activity forwards to fragments.
     */
    @Override
    public void onDialogEvent(Object rawData) {

    }

    @Override
    public boolean onBackPressed() {
        // False lets the activity ask the next fragment or fall through to default back handling.
        return false;
    }

    //#######################################################################
}
