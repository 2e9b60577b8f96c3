package su.j2e.af.system.intent;

import android.content.Intent;

import su.j2e.af.function.ActivityProvider;
import su.j2e.af.function.Item;

/**
 * Callers start activities through this; results come back through IntentListener, with the
 * request code passed to start.
 */
public interface IntentHelper {
  void start(Intent intent);
  /**
   *
   * @param intent {@link Intent}
   * @param code see {@link Activity#startActivityForResult(Intent, int)} code
   * @param forResult if need result
   * @param withError false - .accept(intent, code) if intent cant resolve<br>
   *                  true - return false if intent cant resolve
   * @return true - if activity started, otherwise false
   */
  boolean start(Intent intent, int code, boolean forResult, boolean withError);
  Item<IntentListener> addIntentListener(IntentListener listener);

  /**
   * Receives every activity result from the host, so listeners must filter by reqCode themselves.
   */
  interface IntentListener {
    void onIntentResult(int reqCode, int resCode, Intent data);
  }

  /**
   * The host must forward its activity results to the registered listener.
   */
  interface Host extends ActivityProvider {
    void addIntentListener(IntentListener listener);
  }
}
