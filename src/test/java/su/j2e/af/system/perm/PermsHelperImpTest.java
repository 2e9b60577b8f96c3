/*
 * Tests PermsHelperImp. A permission request carries a code and optional data, and its result
 * reaches the listeners only once the activity resumes after the result arrives. In the cases
 * tested, granted is true only when the result is non-empty and every entry is granted. The data
 * is null where none was given or where the code was never requested. Pending data is expected to
 * survive saving and recreating the activity, and a fragment's own request must still reach that
 * fragment.
 */
package su.j2e.af.system.perm;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static su.j2e.af.Hosts.activity;
import static su.j2e.af.Hosts.add;

import android.Manifest;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import su.j2e.af.TestActivity;
import su.j2e.af.TestFragment;

@RunWith(RobolectricTestRunner.class)
public class PermsHelperImpTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final List<Object> got = new ArrayList<>();

    /**
     * Builds a helper on the given activity whose listener flattens each callback into got as
     * code, granted, data.
     */
    private PermsHelperImp helper(TestActivity a) {
        PermsHelperImp helper = new PermsHelperImp(a);
        helper.addPermsListener((code, granted, data) -> got.addAll(Arrays.asList(code, granted, data)));
        return helper;
    }

    /**
     * Delivers a permission result between pause and resume, so the helper sees a resume after the
     * result has arrived.
     */
    private void result(ActivityController<TestActivity> c, int code, int... results) {
        c.pause();
        c.get().onRequestPermissionsResult(code, new String[results.length], results);
        c.resume();
    }

    @Test
    public void requestResultReachesListenersAfterResume() {
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
        PermsHelperImp helper = helper(c.get());
        helper.requestPerms(5, 42, CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        // The result arrives while the activity is still resumed, so nothing is reported until the
        // next pause and resume.
        c.get().onRequestPermissionsResult(5, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        assertTrue(got.isEmpty());
        c.pause().resume();
        assertEquals(Arrays.asList(5, true, 42), got);

        helper.requestPerms(6, CAMERA, CAMERA);
        // Code 6 has one denied entry and code 7 was never requested; both must report false with
        // null data, appended after the first triple.
        result(c, 6, PERMISSION_GRANTED, PERMISSION_DENIED);
        result(c, 7);
        assertEquals(Arrays.asList(5, true, 42, 6, false, null, 7, false, null), got);

        // The shadow application starts without CAMERA, so hasPerms reads false until
        // grantPermissions is called.
        assertFalse(helper.hasPerms(CAMERA));
        shadowOf(c.get().getApplication()).grantPermissions(CAMERA);
        assertTrue(helper.hasPerms(CAMERA));

        TestActivity a = activity();
        TestFragment f = add(a, new TestFragment(), "f");
        f.requestPermissions(new String[]{CAMERA}, 9);
        request = shadowOf(a).getLastRequestedPermission();
        // The code the activity recorded is fed back unchanged, and the fragment must still see
        // its own code 9 and the grant.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        assertEquals(Arrays.asList(9, PERMISSION_GRANTED), f.events);
    }

    @Test
    public void pendingDataSurvivesRecreation() {
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
        // This helper has no listener, so only the saved state can carry the pending data 43 into
        // the recreated activity.
        new PermsHelperImp(c.get()).requestPerms(8, 43, CAMERA);
        Bundle state = new Bundle();
        c.pause().stop().saveInstanceState(state);

        ActivityController<TestActivity> c2 = Robolectric.buildActivity(TestActivity.class).create(state);
        // The listener is attached before restoreInstanceState, so the restored request can be
        // reported once the new activity resumes.
        helper(c2.get());
        c2.start().restoreInstanceState(state).postCreate(state).resume();
        result(c2, 8, PERMISSION_GRANTED);
        assertEquals(Arrays.asList(8, true, 43), got);
    }
}
