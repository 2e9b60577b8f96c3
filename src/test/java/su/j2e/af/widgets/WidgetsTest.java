/*
 * Robolectric tests that build views in a LinearLayout under a test activity and check two widget
 * helpers. EditTextSrc's text, focus and edit listeners all record into one list, so the order of
 * their events can be asserted. Fab.Util's hide, show and switch calls are checked after the main
 * looper has run the queued work.
 */
package su.j2e.af.widgets;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static su.j2e.af.Hosts.activity;
import static su.j2e.af.Hosts.idle;

import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import su.j2e.af.TestActivity;
import su.j2e.af.ui.AfTextWatcher;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final TestActivity a = activity();
    private final LinearLayout root = new LinearLayout(a);

    private <V extends View> V add(V view) {
        root.addView(view);
        return view;
    }

    @Test
    public void editTextSrcReportsTextFocusAndEdits() {
        AfEditText edit = add(new AfEditText(a));
        edit.setId(7);
        EditText other = add(new EditText(a));
        a.setContentView(root);
        // EditTextSrc finds the AfEditText through root by id 7, so the setId call above must come
        // before this.
        EditTextSrc src = new EditTextSrc(root, 7);
        List<Object> got = new ArrayList<>();
        src.getTextSrc().add(info -> got.add(info.newText));
        src.getFocusSrc().add(got::add);
        src.getEditSrc().add(text -> got.add("edit " + text));

        src.setText("a");
        src.setTextChangeEventsEnabled(false);
        src.replaceAll("b");
        src.setTextChangeEventsEnabled(true);
        src.replaceAllNoEvent("c");
        src.replaceAll("c");
        src.replaceAll("d");
        assertEquals("d", src.getString());
        edit.requestFocus();
        other.requestFocus();
        // Each recorded value traced: "a" comes from setText. replaceAll("b") while events are off
        // adds nothing, and so does replaceAllNoEvent("c"). replaceAll("c") adds nothing either,
        // with the text already "c". "d" is reported. Focus gained gives true. Losing focus to
        // other gives "edit d" before false.
        assertEquals(asList("a", "d", true, "edit d", false), got);
    }

    @Test
    public void fabUtilShowsHidesAndSwitches() {
        FloatingActionButton first = add(new FloatingActionButton(a)), second = add(new FloatingActionButton(a));
        a.setContentView(root);
        Fab.Util.hideAll(first, second);
        // idle() runs the queued main-looper work so the hide has taken effect before the
        // visibility check.
        idle();
        assertEquals(View.GONE, first.getVisibility());
        Fab.Util.setVisible(first, true);
        // idleFor moves the looper clock a second ahead, so timed work such as the show animation
        // completes before isShown is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(first.isShown());
        Fab.Util.switchVisible(first, second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!first.isShown() && second.isShown());
        // A scale of exactly 1 shows that second's show animation ran to its end.
        assertEquals(1f, second.getScaleX(), 0);
    }
}
