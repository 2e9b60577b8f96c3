/*
 * Single-choice list dialog. Builder adds an items array to the common arguments, and onAttach
 * copies it into mItems before onCreateDialog shows it as an AlertDialog list. A tap sends a Data
 * to the hosting Context. Data carries the source tag, the chosen string, its index and the extra
 * bundle, all read from the arguments.
 */
package su.j2e.af.system.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import java.util.List;

public class DChoose extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    public static class Builder extends AbsDialogBuilder<DChoose> {
        private static final String KEY_ARGS_ITEMS = "KEY_ARGS_ITEMS";

        public Builder(Context context) {
            super(context);
        }

        public Builder setItems(List<String> items) {
            // Bundle stores a String[], so the list is copied to an array in the same order; an
            // empty list gives an empty array.
            return setItems(items.toArray(new String[items.size()]));
        }

        public Builder setItems(String[] items) {
            mArgs.putStringArray(KEY_ARGS_ITEMS, items);
            return this;
        }

        @Override
        protected DChoose createDialog() {
            return new DChoose();
        }
    }

    /**
     * Delivered through DialogEvent.Host.onDialogEvent, and srcTag lets the host tell which dialog
     * sent it.
     */
    public static class Data extends DialogEvent.BaseData {
        public final String item;
        public final int pos;

        public Data(String srcTag, String item, int pos, Bundle bundle) {
            super(srcTag, bundle);
            this.item = item;
            this.pos = pos;
        }
    }

    private String[] mItems;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateDialog in the fragment lifecycle, so mItems is ready when
        // the list is built.
        mItems = getArguments().getStringArray(Builder.KEY_ARGS_ITEMS);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(mItems, this)
                .setTitle(getArguments().getString(Builder.KEY_ARGS_TITLE))
                .create();
    }

    /**
     * The Context must implement DialogEvent.Host. {@code which} indexes mItems and is reported as
     * Data.pos.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((DialogEvent.Host)getContext()).onDialogEvent(
                new Data(
                        getArguments().getString(Builder.KEY_ARGS_SRC_TAG),
                        mItems[which],
                        which,
                        getArguments().getBundle(Builder.KEY_ARGS_BUNDLE)));
    }
}
