/*
 * Lets a caller ask an object for the Activity it belongs to.
 */
package su.j2e.af.function;

import android.app.Activity;

public interface ActivityProvider {
    Activity provideActivity();
}
