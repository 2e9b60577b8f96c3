/*
 * Checks IntentHelperImp against a Robolectric activity. Intents that resolve are started, both
 * plainly and for a result with a request code. An activity result is passed to every added
 * listener in the order the listeners were added. An intent that nothing resolves makes start
 * return false. The fallback given to the constructor receives the intent and code only in the
 * call whose first flag is true.
 */
package su.j2e.af.system.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static su.j2e.af.Hosts.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import su.j2e.af.TestActivity;

@RunWith(RobolectricTestRunner.class)
public class IntentHelperImpTest {

    @Test
    public void startsResolvableIntentsAndRelaysResults() {
        TestActivity a = activity();
        List<Object> cantStart = new ArrayList<>();
        IntentHelperImp helper = new IntentHelperImp(a, (intent, code) -> cantStart.addAll(Arrays.asList(intent, code)));
        ComponentName target = new ComponentName(a, TestActivity.class);
        // Registers the target with the shadow package manager so that the explicit intent
        // resolves.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(target);
        Intent intent = new Intent().setComponent(target);

        helper.start(intent);
        assertSame(intent, shadowOf(a).getNextStartedActivity());
        assertTrue(helper.start(intent, 7, true, false));
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);

        List<Object> results = new ArrayList<>();
        helper.addIntentListener((req, res, data) -> results.addAll(Arrays.asList(req, res, data)));
        helper.addIntentListener((req, res, data) -> results.add("second"));
        Intent data = new Intent();
        // The result is delivered for the request made with code 7. The first listener adds 7,
        // RESULT_OK and the data, then the second listener appends its marker.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, data);
        assertEquals(Arrays.asList(7, Activity.RESULT_OK, data, "second"), results);

        Intent nowhere = new Intent("su.j2e.af.test.NOWHERE");
        assertFalse(helper.start(nowhere, 3, false, true));
        assertTrue(cantStart.isEmpty());
        assertFalse(helper.start(nowhere, 4, true, false));
        assertEquals(Arrays.asList(nowhere, 4), cantStart);
    }
}
