/*
 * Contract for requesting runtime permissions with an optional serializable payload and getting
 * the outcome through listeners. The host supplies the activity, saved-state hooks and raw
 * results, which implementations reduce to one granted flag for each request code.
 */
package su.j2e.af.system.perm;

import android.support.annotation.Nullable;

import java.io.Serializable;

import su.j2e.af.function.ActivityProvider;
import su.j2e.af.function.Item;
import su.j2e.af.system.Statable;

public interface PermsHelper {

  void requestPerms(int reqCode, @Nullable Serializable data, String... perms);
  /**
   * @see #requestPerms(int, Serializable, String...)
   */
  void requestPerms(int reqCode, String... perms);
  Item<PermsListener> addPermsListener(PermsListener listener);
  boolean hasPerms(String... perms);

  interface Host extends Statable.Host, ActivityProvider {
    void addRawPermsListener(RawPermsListener listener);

    interface RawPermsListener {
      void onRawPermsResult(int reqCode, String[] perms, int[] results);
    }
  }

  interface PermsListener {
    void onPermsResult(int reqCode, boolean granted, @Nullable Serializable data);
  }
}
