package su.j2e.af;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;

/** Starts the test activity and adds fragments to it as a caller's app would. */
public class Hosts {
    public static TestActivity activity() {
        return Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    public static <F extends Fragment> F add(TestActivity a, F f, String tag) {
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f, tag).commitNow();
        return f;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
