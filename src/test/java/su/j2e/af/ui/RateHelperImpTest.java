/*
 * Tests RateHelperImp and its OpenRateDialogCallback. The helper counts activity starts and calls
 * the callback's onAskToRate at a set interval until the user is marked as having rated.
 * OpenRateDialogCallback shows one rate dialog at a time and adds a rate item to a toolbar. The
 * test traces each dialog button's effect on the already-rated flag and on the rate function.
 */
package su.j2e.af.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static su.j2e.af.Hosts.activity;
import static su.j2e.af.Hosts.idle;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import su.j2e.af.R;
import su.j2e.af.TestActivity;

@RunWith(RobolectricTestRunner.class)
public class RateHelperImpTest {

    @Test
    public void asksOnEveryThirdStartUntilRated() {
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class);
        // The helper is created and configured before setup, so the start during setup counts as
        // the first.
        RateHelperImp helper = new RateHelperImp(c.get());
        final int[] asks = {0};
        helper.setCallback(new RateHelper.Callback() {
            @Override public void onCallbackAttached(@NonNull RateHelper rateHelper) {
            }

            @Override public void onAskToRate() {
                asks[0]++;
            }
        });
        helper.setStartCountBeforeAsk(3);
        // Setup is start 1 and each stop-restart adds one. With 3 starts before asking, the first
        // ask comes at start 3 and the second at start 6, after three more restarts.
        c.setup();
        c.stop().restart();
        assertEquals(0, asks[0]);
        c.stop().restart();
        assertEquals(1, asks[0]);
        for (int i = 0; i < 3; i++) c.stop().restart();
        assertEquals(2, asks[0]);
        // Once the user is marked as rated, further starts do not ask again, so the count stays at
        // 2.
        helper.setAlreadyRate(true);
        for (int i = 0; i < 3; i++) c.stop().restart();
        assertEquals(2, asks[0]);
    }

    /**
     * Calls the callback directly, calls idle, and returns the newest dialog.
     */
    private AlertDialog ask(RateHelperImp.OpenRateDialogCallback callback) {
        callback.onAskToRate();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateDialogAndToolbarItemRate() {
        TestActivity a = activity();
        RateHelperImp helper = new RateHelperImp(a);
        Toolbar toolbar = new Toolbar(a);
        RateHelperImp.OpenRateDialogCallback callback = new RateHelperImp.OpenRateDialogCallback(a, toolbar);
        // Attaching this callback before a rate function is set must throw IllegalStateException.
        try {
            helper.setCallback(callback);
            fail();
        } catch (IllegalStateException expected) {
        }
        final int[] rated = {0};
        helper.setRateFunc(() -> rated[0]++);
        helper.setCallback(callback);

        AlertDialog d = ask(callback);
        // A second ask while the first dialog is up returns that same dialog, and only one dialog
        // is recorded as shown.
        assertEquals(d, ask(callback));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(a.getString(R.string.af_rate_prompt),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals(a.getString(R.string.af_rate) + a.getString(R.string.af_never) + a.getString(R.string.af_not_now),
                "" + d.getButton(BUTTON_POSITIVE).getText() + d.getButton(BUTTON_NEGATIVE).getText()
                        + d.getButton(BUTTON_NEUTRAL).getText());
        // "Not now" leaves the flag unset, "Never" sets it without rating, and "Rate" sets it and
        // calls the rate function once.
        d.getButton(BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(helper.isAlreadyRate());
        ask(callback).getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(helper.isAlreadyRate());
        assertEquals(0, rated[0]);
        // The flag is cleared first, so the positive button can be seen to set it again.
        helper.setAlreadyRate(false);
        ask(callback).getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(helper.isAlreadyRate());
        assertEquals(1, rated[0]);

        // The callback added a menu item titled with the rate string; invoking it calls the rate
        // function directly, which brings the count to 2.
        MenuItem item = toolbar.getMenu().getItem(0);
        assertEquals(a.getString(R.string.af_rate), item.getTitle().toString());
        toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
        assertEquals(2, rated[0]);
    }
}
