/*
 * Writes typed values either to the default preferences file or to a named private one, as chosen
 * by the constructor, and exposes that same SharedPreferences for reads. Each put opens a fresh
 * editor and writes it immediately. It uses apply where available and commit on older platforms.
 * initDefaults loads XML defaults only while the flag is unset, targeting the same file this
 * helper writes to.
 */
package su.j2e.af.system.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.XmlRes;

public class PrefsHelperImp implements PrefsHelper {
  private final SharedPreferences mPrefs;
  private final Context mContext;
  // The named file's name, null for the default preferences file.
  private final String mName;

  public PrefsHelperImp(Context context) {
    mContext = context;
    mName = null;
    mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public PrefsHelperImp(Context context, String name) {
    mContext = context;
    mName = name;
    mPrefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  @Override
  public boolean initDefaults(@XmlRes int root) {
    final String has_set_default_values = "_has_set_default_values";
    // PreferenceManager keeps this flag in a preferences file of the same name.
    boolean init = mContext.getSharedPreferences(has_set_default_values, Context.MODE_PRIVATE)
        .getBoolean(has_set_default_values, false);
    // Returns true only when this call asked PreferenceManager to load the defaults; readAgain
    // false lets PreferenceManager skip the load if its own flag says it already ran.
    if (!init) {
      if (mName == null) {
        PreferenceManager.setDefaultValues(mContext, root, false);
      } else {
        PreferenceManager.setDefaultValues(mContext, mName, Context.MODE_PRIVATE, root, false);
      }
    }
    return !init;
  }

  @Override
  public void putString(String key, String text) {
    apply(editor().putString(key, text));
  }

  @Override
  public void putInt(String key, int val) {
    apply(editor().putInt(key, val));
  }

  @Override
  public void putBoolean(String key, boolean val) {
    apply(editor().putBoolean(key, val));
  }

  @Override
  public void putLong(String key, long val) {
    apply(editor().putLong(key, val));
  }

  @Override
  public SharedPreferences get() {
    return mPrefs;
  }

  private SharedPreferences.Editor editor() {
    return mPrefs.edit();
  }

  private void apply(SharedPreferences.Editor editor) {
    // apply is only available from API 9; before that, commit writes synchronously.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      editor.apply();
    } else {
      editor.commit();
    }
  }
}
