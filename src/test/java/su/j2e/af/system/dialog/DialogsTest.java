/*
 * Exercises the dialog classes in a Robolectric activity. Each test shows a dialog fragment
 * through the activity, takes the dialog Robolectric recorded last, then clicks a button, list row
 * or swatch. It checks the event objects the activity passes to its dialog event listener. The
 * shared list got collects those events in arrival order, so indexes into it follow click order.
 * The ContextMenu test checks that the menu ignores events that are not from its own dialog, and
 * that it stops listening after one pick until it is shown again.
 */
package su.j2e.af.system.dialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static su.j2e.af.Hosts.activity;
import static su.j2e.af.Hosts.idle;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import su.j2e.af.R;
import su.j2e.af.TestActivity;
import su.j2e.af.widgets.ContextMenu;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and an
     * empty event list.
     */
    private final TestActivity a = activity();
    private final List<Object> got = new ArrayList<>();

    {
        // The instance initializer runs after both fields are set and before any test body, so
        // every dialog event the activity raises during a test lands in got.
        a.addDialogEventListener(got::add);
    }

    /**
     * Shows the fragment under tag "d", calls idle, then returns the newest dialog; the cast
     * assumes the fragment builds a support AlertDialog.
     */
    private AlertDialog show(android.support.v4.app.DialogFragment dialog) {
        a.showDialog(dialog, "d");
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void infoDialogShowsItsArgsAndReportsEachButton() {
        Bundle bundle = new Bundle();
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
        // A new dialog is built for each button, so each click happens on a newly shown dialog and
        // the events arrive in array order: positive, negative, then neutral.
        for (int which : buttons) {
            AlertDialog d = show(new DInfo.Builder(a).setTitle("t").setMessage("m")
                    .setPositiveButton("p").setNegativeButton("n").setNeutralButton("u")
                    .setSrcTag("src").setBundle(bundle).build());
            assertEquals("t", text(d, R.id.alertTitle));
            assertEquals("m", text(d, android.R.id.message));
            assertEquals("pnu", "" + d.getButton(BUTTON_POSITIVE).getText()
                    + d.getButton(BUTTON_NEGATIVE).getText() + d.getButton(BUTTON_NEUTRAL).getText());
            d.getButton(which).performClick();
            idle();
        }
        // Index i of got pairs with buttons[i] because the clicks happened in that order;
        // assertSame requires the very Bundle instance passed to setBundle to come back.
        for (int i = 0; i < buttons.length; i++) {
            DInfo.Data data = (DInfo.Data) got.get(i);
            assertEquals(buttons[i], data.which);
            assertEquals("src", data.srcTag);
            assertSame(bundle, data.bundle);
        }
    }

    @Test
    public void chooseDialogReportsThePick() {
        AlertDialog d = show(new DChoose.Builder(a).setItems(Arrays.asList("a", "b", "c"))
                .setTitle("t").setSrcTag("src").build());
        ListView list = d.getListView();
        assertEquals("t", text(d, R.id.alertTitle));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("c", list.getAdapter().getItem(2));
        // Clicking position 1 of the three items should report "b" with pos 1; got is read without
        // idle, so the pick is expected to reach the listener right away.
        list.performItemClick(null, 1, 1);
        DChoose.Data data = (DChoose.Data) got.get(0);
        assertEquals("b", data.item);
        assertEquals(1, data.pos);
        assertEquals("src", data.srcTag);
    }

    @Test
    public void themeDialogShowsSwatchesAndReportsTheChoice() {
        AlertDialog d = show(new DChooseTheme());
        RecyclerView rv = d.findViewById(R.id.d_choose_theme_rv);
        // Measuring and laying out by hand gives the RecyclerView a size, so it creates its child
        // rows before getChildCount is read.
        rv.measure(0, 0);
        rv.layout(0, 0, 800, 400);
        assertEquals(2, rv.getChildCount());
        int[] colors = {R.color.primary_material_dark, R.color.primary_material_light};
        for (int i = 0; i < 2; i++) {
            View item = rv.getChildAt(i);
            assertEquals(ContextCompat.getColor(a, colors[i]),
                    ((ColorDrawable) item.findViewById(R.id.d_choose_theme_color).getBackground()).getColor());
            // The check mark is expected on index 1 only, the light primary swatch; index 0 must
            // not show it.
            assertEquals(i == 1, item.findViewById(R.id.d_choose_theme_checked).getVisibility() == View.VISIBLE);
        }
        // Clicking the first swatch should close the dialog and record a.themes[0] as the only
        // activity event.
        rv.getChildAt(0).findViewById(R.id.d_choose_theme_color).performClick();
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList(a.themes[0]), a.events);
    }

    /**
     * A concrete subclass with no overrides, used to show AbsRvDialog's own layout.
     */
    public static class Rv extends AbsRvDialog {
    }

    @Test
    public void rvDialogShowsTitleAndProgress() {
        // addArgs hands back the same fragment, so it can be shown directly; the title given here
        // must appear in d_rv_title.
        Rv rv = AbsRvDialog.addArgs(new Rv(), "title", "src");
        a.showDialog(rv, "rv");
        idle();
        assertEquals("title", text(rv.getDialog(), R.id.d_rv_title));
        View progress = rv.getDialog().findViewById(R.id.d_rv_progress);
        // Progress is hidden and then shown again, so each call is seen to change visibility
        // without relying on the initial state.
        rv.hideProgress();
        assertEquals(View.GONE, progress.getVisibility());
        rv.showProgress();
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    @Test
    public void contextMenuRoutesPicksByItsTag() {
        final List<DChoose.Data> picks = new ArrayList<>();
        // The title and bundle come from the first argument given to show, so show("v") yields the
        // title "title v" and a bundle holding k = "v".
        ContextMenu menu = new ContextMenu(a) {
            @Override protected String getEventTag() {
                return "menu";
            }

            @Override protected String getTitle(Object[] data) {
                return "title " + data[0];
            }

            @Override protected String[] getMenuItems(Object[] data) {
                return new String[]{"x", "y"};
            }

            @Override protected Bundle getBundle(Object[] data) {
                Bundle b = new Bundle();
                b.putString("k", (String) data[0]);
                return b;
            }

            @Override protected void onMenuClick(DChoose.Data data) {
                picks.add(data);
            }
        };
        menu.show("v");
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("title v", text(d, R.id.alertTitle));
        assertEquals("y", d.getListView().getAdapter().getItem(1));
        // A hand-made event with null fields did not come from this menu's dialog, so it must be
        // ignored and picks must stay empty.
        a.onDialogEvent(new DChoose.Data(null, "x", 0, null));
        assertTrue(picks.isEmpty());
        // Picking row 1 should reach onMenuClick with item "y" and with the bundle built from "v".
        d.getListView().performItemClick(null, 1, 1);
        assertEquals("y", picks.get(0).item);
        assertEquals("v", picks.get(0).bundle.getString("k"));
        a.onDialogEvent(picks.get(0)); // a picked menu no longer listens until shown again
        assertEquals(1, picks.size());
        // Showing the menu again makes it listen once more, so replaying the same event now
        // reaches onMenuClick a second time.
        menu.show("w");
        a.onDialogEvent(picks.get(0));
        assertEquals(2, picks.size());
    }
}
