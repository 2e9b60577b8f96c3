/*
 * Robolectric tests of AbsAfActivity as a caller sees it. They cover lifecycle event codes and
 * destroy actions, the back-press chain, saving and restoring Statable objects, message dispatch
 * to fragments, dialog hosting and dialog event delivery, and the relaunch paths. Each test drives
 * TestActivity through an ActivityController or Hosts and compares what was recorded with the
 * expected order.
 */
package su.j2e.af.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static su.j2e.af.Hosts.activity;
import static su.j2e.af.Hosts.add;
import static su.j2e.af.Hosts.idle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import su.j2e.af.R;
import su.j2e.af.TestActivity;
import su.j2e.af.TestFragment;
import su.j2e.af.function.Item;
import su.j2e.af.system.Statable;
import su.j2e.af.system.dialog.DInfo;
import su.j2e.af.system.dialog.DialogEvent;

@RunWith(RobolectricTestRunner.class)
public class AbsAfActivityTest {

    @Test
    public void lifecycleEventsReachConsumersInOrder() {
        final List<Object> got = new ArrayList<>();
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class);
        c.get().addActivityEventConsumer((event, extData) -> {
            got.add(event);
            // From the expected list, the codes are 0 create, 1 start, 101 post-create, 2 resume,
            // 3 pause, 4 stop and 5 destroy; only 0 and 101 carry the saved Bundle as their first
            // extra value.
            if (event == 0 || event == 101) got.add(extData[0]);
        });
        final int[] destroyed = {0};
        // The destroy action is counted, so the test can check it ran exactly once over the whole
        // cycle.
        c.get().onDestroy(() -> destroyed[0]++);
        Bundle state = new Bundle();
        c.create(state).start().postCreate(state).resume().pause().stop().destroy();
        assertEquals(Arrays.asList(0, state, 1, 101, state, 2, 3, 4, 5), got);
        assertEquals(1, destroyed[0]);
        assertSame(c.get().findViewById(android.R.id.content), c.get().getRoot());
        // Under the default test configuration, none of these flags is set.
        assertFalse(c.get().isMultiWindow() || c.get().isChangingConfig() || c.get().isSmallScreen());
    }

    @Test
    public void backAsksInterruptersThenFragmentsThenDefault() {
        TestActivity a = activity();
        TestFragment f = add(a, new TestFragment(), "f");
        f.back = true;
        Item<?> interrupter = a.addBackInterrupter(() -> true);
        // An interrupter that returns true takes the press before any fragment is asked, so f
        // records nothing.
        a.onBackPressed();
        assertTrue(f.events.isEmpty());
        interrupter.pullOut();
        // With the interrupter gone, the fragment is asked; its true answer keeps the activity
        // from finishing.
        a.onBackPressed();
        assertEquals(Arrays.asList("back"), f.events);
        assertFalse(a.isFinishing());
        f.back = false;
        // Now the fragment declines, so the default handling finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        TestActivity b = activity();
        add(b, new TestFragment(), "f").back = true;
        b.addBackInterrupter(() -> true);
        // back() finishes the activity even though an interrupter and a fragment would each take a
        // back press.
        b.back();
        assertTrue(b.isFinishing());
    }

    /**
     * A Statable that stores one string under its key in the state Bundle.
     */
    static class Value implements Statable {
        final String key;
        String value;

        Value(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public void saveState(Bundle bundle) {
            bundle.putString(key, value);
        }

        @Override
        public void restoreState(Bundle bundle) {
            value = bundle.getString(key);
        }
    }

    @Test
    public void statablesSaveAndRestoreWithActivityAndFragment() {
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
        // The activity and its fragment each register a Statable, so saveInstanceState must write
        // both into the same Bundle.
        c.get().add(new Value("a", "1"));
        add(c.get(), new TestFragment(), "f").add(new Value("f", "2"));
        Bundle state = new Bundle();
        c.pause().stop().saveInstanceState(state);

        // The new activity is created from the saved Bundle; the fragment manager re-creates the
        // fragment, so the test finds it by tag instead of adding it again.
        ActivityController<TestActivity> c2 = Robolectric.buildActivity(TestActivity.class).create(state);
        Value a = new Value("a", null), f = new Value("f", null);
        // Both Statables start with null values and are registered before start and
        // restoreInstanceState, so the asserted values can only come from the saved Bundle.
        c2.get().add(a);
        ((TestFragment) c2.get().getSupportFragmentManager().findFragmentByTag("f")).add(f);
        c2.start().restoreInstanceState(state);
        assertEquals("1", a.value);
        assertEquals("2", f.value);
    }

    @Test
    public void messagesAndIterationReachFragments() {
        TestActivity a = activity();
        TestFragment f1 = add(a, new TestFragment(), "1"), f2 = add(a, new TestFragment(), "2");
        // The plain Fragment gets no message and is skipped by the typed iteration, but it still
        // counts toward getFragments' total of 3.
        add(a, new Fragment(), "plain");
        a.dispatchMessageToFragments(7, "x");
        assertEquals(Arrays.asList(7, "x"), f1.events);
        assertEquals(Arrays.asList(7, "x"), f2.events);
        List<TestFragment> picked = new ArrayList<>();
        // Only instances of the given class are passed on, in the order they were added.
        a.forEachFragment(TestFragment.class, picked::add);
        assertEquals(Arrays.asList(f1, f2), picked);
        assertEquals(3, a.getFragments().size());
    }

    @Test
    public void hostsDialogsAndDeliversTheirEvents() {
        TestActivity a = activity();
        DInfo d = new DInfo.Builder(a).setMessage("m").build();
        a.showDialog(d, "d");
        // idle lets the main looper run the pending work, so the dialog exists and is visible
        // before the checks.
        idle();
        assertTrue(a.isDialogExist("d") && a.isDialogVisible("d"));
        assertFalse(a.isDialogExist("other"));
        assertSame(d, a.findDialog("d"));

        TestFragment f = add(a, new TestFragment(), "f");
        List<Object> order = new ArrayList<>();
        // The listener copies f.events when it is called, so the recorded [[e1]] shows that the
        // fragment got e1 before the listener ran.
        DialogEvent.Listener listener = data -> order.add(new ArrayList<>(f.events));
        Item<DialogEvent.Listener> item = a.addDialogEventListener(listener);
        a.onDialogEvent("e1");
        item.pullOut();
        // After pullOut the listener misses e2, while the fragment still receives it.
        a.onDialogEvent("e2");
        assertEquals(Arrays.asList("e1", "e2"), f.events);
        assertEquals(Arrays.asList(Arrays.asList("e1")), order);

        a.showInfoDialog("hello");
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("hello", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void relaunchesWithPurchaseCongratulationsOnceAndRestarts() {
        TestActivity a = activity();
        // Finishing with the congratulations flag starts a fresh copy of the activity; replaying
        // that intent shows the thank-you dialog.
        a.finishWithPurchaseCongratulations();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class, next).setup();
        idle();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.af_thank_you_for_purchase),
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        // Pausing and resuming must not show the thanks again, so the count of shown dialogs stays
        // at one.
        c.pause().resume();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        TestActivity b = Robolectric.buildActivity(TestActivity.class,
                new Intent().putExtra("x", 5)).setup().get();
        // restart finishes the activity and starts it again with the same extras, which x staying
        // 5 shows.
        b.restart();
        assertTrue(b.isFinishing());
        assertEquals(5, shadowOf(b).getNextStartedActivity().getIntExtra("x", 0));
    }
}
