package su.j2e.af.system.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import su.j2e.af.function.ActivityProvider;
import su.j2e.af.function.Item;

/**
 * События от диалоговых окон.
 */
public interface DialogEvent {
    /**
     * Receives events from any dialog. Implementations tell the events apart by their runtime type
     * and by BaseData.srcTag.
     */
    interface Listener {
        /**
         * Любой диалог бросает события, поэтому {@link Object} - не спроста.
         * @param data Что пришло.
         */
        void onDialogEvent(Object data);
    }

    /**
     * The host is itself a Listener, so dialogs deliver every event to it directly.
     */
    interface Host extends Listener, ActivityProvider {
        Item<Listener> addDialogEventListener(Listener listener);

        boolean isDialogExist(String tag);

        boolean isDialogVisible(String tag);

        <T extends DialogFragment> T findDialog(String tag);

        void showDialog(DialogFragment dialog);

        void showDialog(DialogFragment dialog, String tag);
    }

    class BaseData {
        /** Для идентификации диалога. Дайте тэгу осмысленное значение!**/
        public final String srcTag;
        /**
         * The caller's Bundle, set through AbsDialogBuilder.setBundle. It is returned unchanged
         * with the event and is null if it was never set.
         */
        public final Bundle bundle;

        public BaseData(String srcTag, Bundle bundle) {
            this.srcTag = srcTag;
            this.bundle = bundle;
        }
    }
}
