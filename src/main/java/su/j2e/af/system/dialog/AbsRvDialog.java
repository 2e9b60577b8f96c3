/*
 * Base dialog fragment that shows a title and a progress view from the d_rv layout. addArgs stores
 * the title and source tag as arguments, and onCreateView reads the title back and keeps the
 * progress view for showProgress() and hideProgress(). onCreateDialog builds a plain Dialog with
 * the theme from getDialogTheme() and no window title.
 */
package su.j2e.af.system.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import su.j2e.af.R;
import su.j2e.af.utils.AfFragments;

public class AbsRvDialog extends AppCompatDialogFragment {
    /**
     * The string matches AbsDialogBuilder.KEY_ARGS_SRC_TAG, so either constant reads the same
     * argument.
     */
    protected static final String KEY_ARGS_SOURCE_TAG = "KEY_ARGS_SRC_TAG";
    protected static final String KEY_ARGS_TITLE = "KEY_ARGS_TITLE";

    public static <T extends AbsRvDialog> T addArgs(T dialog, String title, String srcTag) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_SOURCE_TAG, srcTag);
        args.putString(KEY_ARGS_TITLE, title);
        return AfFragments.addArgs(dialog, args);
    }

    protected View mProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.d_rv, container, false);
        ((TextView)v.findViewById(R.id.d_rv_title)).setText(getArguments().getString(KEY_ARGS_TITLE));
        mProgress = v.findViewById(R.id.d_rv_progress);
        return v;
    }

    /**
     * Only valid after onCreateView has assigned mProgress.
     */
    protected void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        // GONE rather than INVISIBLE frees the progress view's space in the layout.
        mProgress.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(getContext(), getDialogTheme());
        // Must be requested before the dialog's content is set.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    /**
     * Subclasses override this to change the dialog style.
     */
    protected int getDialogTheme() {
        return R.style.Af_DialogLight_NoTitle;
    }
}
