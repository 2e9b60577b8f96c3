/*
 * Starts activities from the host's activity, but only after checking that some activity can
 * handle the intent, and passes activity results on to registered listeners. The constructor
 * registers this object with the host, so results arrive in onIntentResult, which forwards each
 * one to every listener in mListeners in turn. When the intent is null or nothing resolves it,
 * start returns false. The optional default handler receives the intent and request code only when
 * withError is false.
 */
package su.j2e.af.system.intent;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import su.j2e.af.function.BiConsumer;
import su.j2e.af.function.Item;
import su.j2e.af.function.Stream;

public class IntentHelperImp implements IntentHelper, IntentHelper.IntentListener {
  private final Activity mActivity;
  private final Stream<IntentListener> mListeners = Stream.create();
  // intent reqCode
  private final BiConsumer<Intent, Integer> mDefCantStart;

  public IntentHelperImp(IntentHelper.Host host,
                         @Nullable BiConsumer<Intent, Integer> defOnCantStart) {
    mActivity = host.provideActivity();
    mDefCantStart = defOnCantStart;
    host.addIntentListener(this);
  }

  @Override
  public void start(Intent intent) {
    // Uses request code 0, no result and withError false, so an intent that cannot be resolved
    // still reaches the default handler if one was given.
    start(intent, 0, false, false);
  }

  @Override
  public boolean start(Intent intent, int reqCode, boolean forResult, boolean withError) {
    if (intent == null || intent.resolveActivity(mActivity.getPackageManager()) == null) {
      if (!withError && mDefCantStart != null) {
        mDefCantStart.accept(intent, reqCode);
      }
      return false;
    }
    try {
      if (forResult) {
        mActivity.startActivityForResult(intent, reqCode);
      } else {
        mActivity.startActivity(intent);
      }
    } catch (SecurityException e) {
      // A refused launch also gives false, but the default handler is not called.
      return false;
    }
    return true;
  }

  @Override
  public Item<IntentListener> addIntentListener(IntentListener listener) {
    return mListeners.add(listener);
  }

  @Override
  public void onIntentResult(int reqCode, int resCode, Intent data) {
    for (IntentListener listener : mListeners) {
      listener.onIntentResult(reqCode, resCode, data);
    }
  }
}
