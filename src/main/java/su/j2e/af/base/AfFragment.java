package su.j2e.af.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

import su.j2e.af.function.Item;
import su.j2e.af.system.Statable;
import su.j2e.af.system.dialog.DialogEvent;

/**
 * Base fragment Interface for {@link AbsAfFragment}
 */
public interface AfFragment
        extends AfActivity.MessageListener, Statable.Host, FragmentEvent.Source, DialogEvent.Listener {

    /**
     * May be null while the fragment isn't attached.
     */
    AfActivity getAfActivity();

    /**
     * In AbsAfFragment this runs on view destruction.
     */
    void onDestroy(Runnable action) ;

    /**
     * Pulls the item out when the view is destroyed.
     */
    void pullOutOnDestroy(Item item);

    /**
     * Intended for handling back navigation
     *
     * @return true if back interrupted, false - all normal, proceed processing back navigation
     */
    boolean onBackPressed();

    @NonNull
    Bundle getArgs();
}
