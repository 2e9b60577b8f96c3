/*
 * Requests permissions through the host activity and reports each outcome to listeners as one
 * granted flag, together with the payload given at request time. The constructor registers with
 * the host both for raw results and for state saving. That way mData, the payload of the pending
 * request, survives a saved and restored state. Only one payload is held, so a second request made
 * before the first result replaces it.
 */
package su.j2e.af.system.perm;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import java.io.Serializable;

import su.j2e.af.function.Item;
import su.j2e.af.function.Stream;
import su.j2e.af.system.Statable;
import su.j2e.af.utils.AfContext;

public class PermsHelperImp implements PermsHelper, PermsHelper.Host.RawPermsListener, Statable {
  private static final String _CC = PermsHelperImp.class.getName();
  private static final String STATE_DATA = _CC + ".STATE_DATA";

  private final Stream<PermsListener> mListeners = Stream.create();
  private final Activity mActivity;
  private Serializable mData;

  public PermsHelperImp(PermsHelper.Host host) {
    mActivity = host.provideActivity();
    host.addRawPermsListener(this);
    host.add(this);
  }

  @Override
  public void requestPerms(int code, @Nullable Serializable data, String... perms) {
    mData = data;
    // Before Android 6.0 permissions are granted at install, so listeners hear granted at once and
    // no system request is made.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      notifyListeners(true, code);
      mData = null;
    } else {
      ActivityCompat.requestPermissions(mActivity, perms, code);
    }
  }

  @Override
  public void requestPerms(int code, String... perms) {
    requestPerms(code, null, perms);
  }

  @Override
  public void onRawPermsResult(int code, String[] perms, int[] results) {
    // an empty result means the request was cancelled
    boolean granted = results.length > 0;
    // A single denied entry denies the whole request; for example, results {GRANTED, DENIED} give
    // false.
    for (int res : results) {
      if (res != PackageManager.PERMISSION_GRANTED) {
        granted = false;
      }
    }
    notifyListeners(granted, code);
    // Cleared after notifying, so a saved state never carries the payload of a finished request.
    mData = null;
  }

  @Override
  public Item<PermsListener> addPermsListener(PermsListener listener) {
    return mListeners.add(listener);
  }

  @Override
  public boolean hasPerms(String... perms) {
    return AfContext.hasPerms(mActivity, perms);
  }

  private void notifyListeners(boolean granted, int code) {
    for (PermsListener l : mListeners) {
      l.onPermsResult(code, granted, mData);
    }
  }

  @Override
  public void saveState(Bundle bundle) {
    bundle.putSerializable(STATE_DATA, mData);
  }

  @Override
  public void restoreState(Bundle bundle) {
    mData = (Serializable) bundle.getSerializable(STATE_DATA);
  }
}
