/*
 * Counts qualifying activity events in the default shared preferences. Once the count reaches
 * mStartCountBeforeAsk (50 unless changed), it asks the attached callback to prompt for a rating
 * and restarts the count. A stored already-rated flag stops both counting and prompting. The
 * rating action is a Runnable supplied by the caller, and rate runs it and then sets the flag.
 * OpenRateDialogCallback is a ready-made callback that shows a three-button dialog and can add a
 * menu entry to a toolbar.
 */
package su.j2e.af.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import su.j2e.af.R;
import su.j2e.af.base.ActivityEvent;
import su.j2e.af.function.IntEventConsumer;
import su.j2e.af.system.dialog.DInfo;
import su.j2e.af.system.dialog.DialogEvent;
import su.j2e.af.system.pref.PrefsHelper;

public class RateHelperImp implements RateHelper {
  private static final String TAG_D_RATE = RateHelperImp.class.getName() + ".TAG_D_RATE";

  private final SharedPreferences mPrefs;
  private int mStartCountBeforeAsk = 50;
  /**
   * A no-op default lets the event consumer call onAskToRate before any callback has been set.
   */
  private Callback mCallback = new Callback() {
    @Override
    public void onCallbackAttached(@NonNull RateHelper rateHelper) {

    }

    @Override
    public void onAskToRate() {

    }
  };
  private Runnable mRateFunc;

  public RateHelperImp(ActivityEvent.Source activityEventSrc) {
    mPrefs = PreferenceManager.getDefaultSharedPreferences(activityEventSrc.provideActivity());
    activityEventSrc.addActivityEventConsumer(new IntEventConsumer() {
      @Override
      public void accept(int event, Object... extData) {
        // Only event 1 is counted; all other activity events are ignored.
        if (event != 1) {
          return;
        }

        if (isAlreadyRate()) {
          return;
        }

        // The count persists across launches. With the default threshold, counted events 1 through
        // 49 just store 1 through 49, and the 50th calls onAskToRate and stores 0.
        int startCount = mPrefs.getInt(PrefsHelper.Keys.RATE_HELPER_START_COUNT, 0);
        ++startCount;
        if (startCount >= mStartCountBeforeAsk) {
          startCount = 0;
          mCallback.onAskToRate();
        }
        mPrefs.edit().putInt(PrefsHelper.Keys.RATE_HELPER_START_COUNT, startCount).apply();
      }
    });
  }

  @Override
  public void setCallback(@NonNull Callback callback) {
    mCallback = callback;
    mCallback.onCallbackAttached(this);
  }

  /**
   * Stores the {@link #isAlreadyRate()} preference; while it is true, asking to rate is skipped
   *
   * @param alreadyRate alreadyRate
   */
  @Override
  public void setAlreadyRate(boolean alreadyRate) {
    mPrefs.edit().putBoolean(PrefsHelper.Keys.RATE_HELPER_ALREADY_RATE, alreadyRate).apply();
  }

  /**
   * @param count how many app starts need to ask to rate
   */
  @Override
  public void setStartCountBeforeAsk(int count) {
    // The threshold is read on every event, so lowering it below the stored count prompts on the
    // next event; for example, a stored 30 with a new count of 10 gives 31 >= 10.
    mStartCountBeforeAsk = count;
  }

  @Override
  public boolean isAlreadyRate() {
    return mPrefs.getBoolean(PrefsHelper.Keys.RATE_HELPER_ALREADY_RATE, false);
  }

  @Override
  public void setRateFunc(@NonNull Runnable rateFunction) {
    mRateFunc = rateFunction;
  }

  @Override
  public void rate() {
    mRateFunc.run();
    setAlreadyRate(true);
  }

  @Override
  public boolean hasRateFunc() {
    return mRateFunc != null;
  }


  public static class OpenRateDialogCallback implements Callback {
    private final DialogEvent.Host mDialogHost;
    private final Toolbar mToolbar;

    public OpenRateDialogCallback(@NonNull DialogEvent.Host dialogHost, @Nullable Toolbar toolbar) {
      mDialogHost = dialogHost;
      mToolbar = toolbar;
    }

    @Override
    public void onCallbackAttached(@NonNull final RateHelper rateHelper) {
      // Fails at attach time, so setRateFunc must be called before setCallback.
      if (!rateHelper.hasRateFunc()) {
        throw new IllegalStateException("Set rate func");
      }

      mDialogHost.addDialogEventListener(new DialogEvent.Listener() {
        @Override
        public void onDialogEvent(Object rawData) {
          if (!(rawData instanceof DInfo.Data))
            return;

          DInfo.Data data = (DInfo.Data) rawData;
          // Results from other dialogs arrive through the same host listener and are filtered out
          // by source tag.
          if (!TAG_D_RATE.equals(data.srcTag)) {
            return;
          }
          if (data.which == DialogInterface.BUTTON_POSITIVE) {
            rateHelper.rate();
          } else if (data.which == DialogInterface.BUTTON_NEGATIVE) {
            rateHelper.setAlreadyRate(true);
          }
        }
      });

      if (mToolbar != null) {
        mToolbar.getMenu().add(R.string.af_rate).setOnMenuItemClickListener(
            new MenuItem.OnMenuItemClickListener() {
              @Override
              public boolean onMenuItemClick(MenuItem menuItem) {
                rateHelper.rate();
                return true;
              }
            });
      }
    }

    @Override
    public void onAskToRate() {
      // Returns early when a rate dialog is already showing, so repeated triggers do not stack
      // dialogs.
      if (mDialogHost.isDialogExist(TAG_D_RATE)) {
        return;
      }

      mDialogHost.showDialog(
          new DInfo.Builder(mDialogHost.provideActivity())
              .setMessage(R.string.af_rate_prompt)
              .setPositiveButton(R.string.af_rate)
              .setNegativeButton(R.string.af_never)
              .setNeutralButton(R.string.af_not_now)
              .setSrcTag(TAG_D_RATE)
              .build(), TAG_D_RATE
      );
    }
  }
}
