/*
 * Contract for showing snackbars from plain text or a string resource, optionally with an action
 * label and a Runnable, and with a long or short duration. Each show method returns a Snackbar,
 * and getString turns a resource into text.
 */
package su.j2e.af.ui;

import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;

/**
 * Helper for snackbar showing.
 */
public interface Snacks {

  Snackbar show(String text, final boolean isLong);
  Snackbar show(@StringRes int text, boolean isLong);

  Snackbar showAction(@StringRes int text, @StringRes int actionText, final Runnable action);
  Snackbar showAction(String text, final String actionText, final Runnable action);
  Snackbar showAction(String text, final String actionText, final Runnable action, boolean isLong);
  Snackbar showAction(@StringRes int text, final String actionText, final Runnable action,
                      boolean isLong);

  Snackbar showShort(String text);
  Snackbar showShort(@StringRes int res);

  String getString(@StringRes int text);
}
