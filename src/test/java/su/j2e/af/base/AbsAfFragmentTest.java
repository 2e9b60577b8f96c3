/*
 * Robolectric test that an AbsAfFragment reports each step of its view lifecycle to its event
 * consumers, runs destroy actions once and pulls out registered items on destroy. Detaching and
 * reattaching the fragment takes the view through a full cycle twice, so the expected list is that
 * cycle repeated.
 */
package su.j2e.af.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static su.j2e.af.Hosts.add;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import su.j2e.af.TestActivity;
import su.j2e.af.TestFragment;
import su.j2e.af.function.IntEventConsumer;
import su.j2e.af.function.Item;

@RunWith(RobolectricTestRunner.class)
public class AbsAfFragmentTest {

    @Test
    public void lifecycleEventsAndDestroyActionsReachConsumers() {
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
        TestFragment f = new TestFragment();
        List<Integer> got = new ArrayList<>();
        f.addFragmentEventConsumer((event, extData) -> got.add(event));
        Item<IntEventConsumer> item = f.addFragmentEventConsumer((event, extData) -> { });
        // The fragment pulls this item out on destroy, so the final pullOut returns false.
        f.pullOutOnDestroy(item);
        final int[] destroyed = {0};
        f.onDestroy(() -> destroyed[0]++);
        Bundle args = new Bundle();
        args.putInt("k", 3);
        f.setArguments(args);
        add(c.get(), f, "f");
        assertSame(c.get(), f.getAfActivity());
        // Arguments set before the fragment is added are readable through getArgs once it is
        // attached.
        assertEquals(3, f.getArgs().getInt("k"));
        // Detach ends the first view cycle and attach starts the second, which the activity's
        // destroy then ends.
        c.get().getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        c.get().getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        c.pause().stop().destroy();
        List<Integer> cycle = Arrays.asList(FragmentEvent.VIEW_CREATED, FragmentEvent.VIEW_STATE_RESTORED,
                FragmentEvent.START, FragmentEvent.RESUME, FragmentEvent.PAUSE, FragmentEvent.STOP,
                FragmentEvent.DESTROY_VIEW);
        List<Integer> twice = new ArrayList<>(cycle);
        twice.addAll(cycle); // the view was created and destroyed twice
        assertEquals(twice, got);
        // Destroy actions run once, for the fragment's destroy, and not for each time the view is
        // destroyed.
        assertEquals(1, destroyed[0]);
        assertFalse(item.pullOut());
    }
}
