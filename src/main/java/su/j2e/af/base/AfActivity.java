package su.j2e.af.base;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

import su.j2e.af.function.Consumer;
import su.j2e.af.function.Item;
import su.j2e.af.function.VoidPredicate;
import su.j2e.af.system.Statable;
import su.j2e.af.system.dialog.DialogEvent;
import su.j2e.af.system.intent.IntentHelper;
import su.j2e.af.system.perm.PermsHelper;

/**
 * @see AbsAfActivity for impl
 */
public interface AfActivity
        extends PermsHelper.Host, IntentHelper.Host, Statable.Host, DialogEvent.Host, ActivityEvent.Source {

    //####################################################################V
    //#                               Dialogs
    //####################################################################

    /**
     * Simple {@link su.j2e.af.system.dialog.DInfo} wrapper
     * @param messageStringRes given string resource id
     */
    void showInfoDialog(@StringRes int messageStringRes);
    /**
     * Simple {@link su.j2e.af.system.dialog.DInfo} wrapper
     * @param text to show in message section
     */
    void showInfoDialog(String text);

    //#######################################################################
    //#                   API 24+ - Multi Window Support
    //#######################################################################

    boolean isMultiWindow();

    //#######################################################################
    //#                         Screen detection
    //#######################################################################

    boolean isSmallScreen();

    //#######################################################################
    //#                               Fragments
    //#######################################################################
    void dispatchMessageToFragments(int code, Object data);

    /**
     * Returns fragments attached to activity
     *
     * @return list of fragments or empty if no fragments
     */
    List<Fragment> getFragments();

    <T> void forEachFragment(Class<T> fragClass,
                             Consumer<T> consumer);

    //#######################################################################
    //#                               Additional
    //#######################################################################

    /**
     * Returns the activity's content root view
     */
    View getRoot();

    /**
     * Runs the action when the activity is destroyed, configuration changes included.
     */
    void onDestroy(Runnable action);

    /**
     * Finishes and relaunches with the same intent, so the new instance gets the same extras.
     */
    void restart();

    /**
     * The returned Item can be pulled out to stop intercepting back presses.
     */
    Item<VoidPredicate> addBackInterrupter(VoidPredicate backInterrupter);

    /**
     * Lets destroy handlers tell a rotation from a real exit.
     */
    boolean isChangingConfig();

    /**
     * Default back navigation that ignores interrupters and fragment handlers.
     */
    void back();

    /**
     * Relaunches the activity, and the new instance shows a purchase thank-you dialog once.
     */
    void finishWithPurchaseCongratulations();

    /**
     * Receives dispatchMessageToFragments calls. The code's meaning is agreed between sender and
     * receiver.
     */
    interface MessageListener {
        void onMessage(int code, Object msg);
    }
}
