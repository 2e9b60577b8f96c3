/*
 * Checks that PrefsHelperImp writes through to the default SharedPreferences file or to a named
 * file and keeps the two apart. Also checks that IntPref counts up from its default and wraps back
 * to it on overflow.
 */
package su.j2e.af.system.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperImpTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putValuesAreReadBackFromTheirFile() {
        // def writes to the default preferences file and named to the file called "named"; the
        // loop runs the same put and read checks on both.
        PrefsHelperImp def = new PrefsHelperImp(context), named = new PrefsHelperImp(context, "named");
        for (PrefsHelperImp helper : new PrefsHelperImp[]{def, named}) {
            helper.putString("s", "text");
            helper.putInt("i", 3);
            helper.putBoolean("b", true);
            helper.putLong("l", 4L);
            SharedPreferences prefs = helper.get();
            assertEquals("text", prefs.getString("s", null));
            assertEquals(3, prefs.getInt("i", 0));
            assertTrue(prefs.getBoolean("b", false));
            assertEquals(4L, prefs.getLong("l", 0));
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).contains("s"));
        named.putString("only", "named");
        assertFalse(def.get().contains("only"));
        assertTrue(context.getSharedPreferences("named", 0).contains("only"));
        // the flag as PreferenceManager.setDefaultValues leaves it
        context.getSharedPreferences("_has_set_default_values", 0).edit().putBoolean("_has_set_default_values", true).commit();
        // With this flag already set, initDefaults(0) is expected to return false.
        assertFalse(def.initDefaults(0));
    }

    @Test
    public void intPrefIncrementsAndWrapsToDefault() {
        IntPref pref = new IntPref(context, "counter", 10);
        assertEquals(10, pref.get());
        assertEquals(11, pref.inc());
        pref.set(Integer.MAX_VALUE);
        // At Integer.MAX_VALUE, inc returns the default 10 instead of overflowing to a negative
        // value.
        assertEquals(10, pref.inc());
        // A second IntPref on the same key reads the stored 10, not its own default 0, which shows
        // the value was persisted.
        assertEquals(10, new IntPref(context, "counter", 0).get());
    }
}
