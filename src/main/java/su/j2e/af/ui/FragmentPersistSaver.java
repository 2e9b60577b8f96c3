/*
 * Keeps the state of registered views in a PrefsHelper across a fragment's view lifecycle. A
 * Provider builds one saver for each source key, and each saver subscribes to the fragment event
 * source when it is built. Views are stored under the source key followed by the view key, so the
 * same view key under different sources does not collide. A radio group is stored as its checked
 * id, a compound button as a boolean, and any other text view as its text.
 */
package su.j2e.af.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import su.j2e.af.base.FragmentEvent;
import su.j2e.af.function.IntEventConsumer;
import su.j2e.af.system.pref.PrefsHelper;

public class FragmentPersistSaver implements PersistSaver {
  /**
   * @see FragmentEvent.Source
   */
  public static class Provider implements PersistSaver.Provider {
    private final PrefsHelper mPrefsHelper;
    private final FragmentEvent.Source mEventSrc;

    public Provider(PrefsHelper prefsHelper, FragmentEvent.Source eventSrc) {
      mPrefsHelper = prefsHelper;
      mEventSrc = eventSrc;
    }

    @Override
    public PersistSaver get(String sourceKey) {
      return new FragmentPersistSaver(mPrefsHelper, mEventSrc, sourceKey);
    }
  }

  private final PrefsHelper mPrefsHelper;
  private final String mSourceKey;
  private final Map<String, View> mViewsMap = new HashMap<>();

  private FragmentPersistSaver(PrefsHelper prefsHelper, FragmentEvent.Source fragEventSrc, String sourceKey) {
    mPrefsHelper = prefsHelper;
    mSourceKey = sourceKey;
    fragEventSrc.addFragmentEventConsumer(new IntEventConsumer() {
      @Override
      public void accept(int event, Object... extData) {
        // Restored when the view is created, saved when it is destroyed.
        if (event == FragmentEvent.VIEW_CREATED)
          restoreAll();
        else if (event == FragmentEvent.DESTROY_VIEW)
          saveAll();
      }
    });
  }

  @Override
  public PersistSaver add(String key, View v) {
    // Adding the same key again replaces the earlier view.
    mViewsMap.put(mSourceKey + key, v);
    return this;
  }

  private void saveAll() {
    for (String key : mViewsMap.keySet()) {
      View v = mViewsMap.get(key);
      // RadioGroup and CompoundButton are tested before TextView because CompoundButton extends
      // TextView; in the reverse order a checkbox would be saved as its label.
      if (v instanceof RadioGroup) {
        mPrefsHelper.putInt(key, ((RadioGroup) v).getCheckedRadioButtonId());
      } else if (v instanceof CompoundButton) {
        mPrefsHelper.putBoolean(key, ((CompoundButton) v).isChecked());
      } else if (v instanceof TextView) {
        mPrefsHelper.putString(key, ((TextView) v).getText().toString());
      } else throw new UnsupportedOperationException(v.getClass().getName() + " not supported");
    }
  }

  private void restoreAll() {
    for (String key : mViewsMap.keySet()) {
      View v = mViewsMap.get(key);
      if (v instanceof RadioGroup) {
        int idx = mPrefsHelper.get().getInt(key, -1);
        // If nothing was stored, or nothing was checked at save time, the id is -1, findViewById
        // finds nothing, and the group keeps its current selection; the same applies to an id that
        // is no longer inside this group.
        if (v.findViewById(idx) != null) {
          ((RadioGroup) v).check(idx);
        }
      } else if (v instanceof CompoundButton) {
        // Keys that were never saved are skipped, so the view keeps the value from its layout.
        if (mPrefsHelper.get().contains(key))
          ((CompoundButton) v).setChecked(mPrefsHelper.get().getBoolean(key, false));
      } else if (v instanceof TextView) {
        if (mPrefsHelper.get().contains(key))
          ((TextView) v).setText(mPrefsHelper.get().getString(key, ""));
      } else
        throw new IllegalArgumentException(v.getClass().getName() + " not supported");
    }
  }
}
