/*
 * Holds one int in the default shared preferences under a single key, and returns mDef while it is
 * unset.
 */
package su.j2e.af.system.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IntPref {
  private final SharedPreferences mPrefs;
  private final String mKey;
  private final int mDef;

  public IntPref(Context context, String key, int def) {
    mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    mKey = key;
    mDef = def;
  }

  public synchronized int inc() {
    int val = get();
    // Wraps to the default instead of overflowing: at Integer.MAX_VALUE with mDef 0, inc stores
    // and returns 0.
    if (val >= Integer.MAX_VALUE) {
      val = mDef;
    } else {
      ++val;
    }
    set(val);
    return val;
  }

  public synchronized void set(int val) {
    mPrefs.edit().putInt(mKey, val).apply();
  }

  public synchronized int get() {
    return mPrefs.getInt(mKey, mDef);
  }
}
