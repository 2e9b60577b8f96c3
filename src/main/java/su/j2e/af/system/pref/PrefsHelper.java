/*
 * Contract for writing typed values into one shared preferences file, reading them back through
 * the returned SharedPreferences, and loading XML default values once.
 */
package su.j2e.af.system.pref;

import android.content.SharedPreferences;
import android.support.annotation.XmlRes;

public interface PrefsHelper {
  void putString(String key, String text);
  void putInt(String key, int val);
  void putBoolean(String key, boolean checked);

  void putLong(String key, long val);

  SharedPreferences get();
  boolean initDefaults(@XmlRes int root);

  interface Keys {
    String RATE_HELPER_START_COUNT = "ru._1ux.af.RATE_HELPER_START_COUNT";
    String RATE_HELPER_ALREADY_RATE = "ru._1ux.af.RATE_HELPER_ALREADY_RATE";
  }
}
