/*
 * Checks runtime permissions through ContextCompat; hasPerms is true only when each named
 * permission is granted, and true when none are named.
 */
package su.j2e.af.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AfContext {
    private AfContext() {
    }

    /**
     * @return true when every permission is granted
     */
    public static boolean hasPerms(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                // The first missing permission ends the loop.
                return false;
            }
        }
        return true;
    }
}
