/*
 * Message dialog with up to three buttons. Builder puts the title, message and button texts into
 * the arguments. Any button tap sends a Data to the hosting activity with the source tag, extra
 * bundle and which button was pressed.
 */
package su.j2e.af.system.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

public class DInfo extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    public static class Builder extends AbsDialogBuilder<DInfo> {

        public Builder(Context context) {
            super(context);
        }

        @NonNull
        protected DInfo createDialog() {
            return new DInfo();
        }
    }

    public static class Data extends DialogEvent.BaseData {
        public final int which;

        /**
         * Unlike DChoose.Data, the bundle comes before the extra field.
         */
        public Data(String srcTag, Bundle bundle, int which) {
            super(srcTag, bundle);
            this.which = which;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString(Builder.KEY_ARGS_TITLE))
                .setMessage(getArguments().getString(Builder.KEY_ARGS_MESSAGE))
                .setPositiveButton(getArguments().getString(Builder.KEY_ARGS_POSITIVE_TEXT), this)
                .setNegativeButton(getArguments().getString(Builder.KEY_ARGS_NEGATIVE_TEXT), this)
                .setNeutralButton(getArguments().getString(Builder.KEY_ARGS_NEUTRAL_TEXT), this)
                .create();
    }

    /**
     * i is a DialogInterface button constant: BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) or
     * BUTTON_NEUTRAL (-3). The activity must implement DialogEvent.Host.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        ((DialogEvent.Host)getActivity()).onDialogEvent(
                new Data(
                        getArguments().getString(Builder.KEY_ARGS_SRC_TAG),
                        getArguments().getBundle(Builder.KEY_ARGS_BUNDLE),
                        i));
    }
}
