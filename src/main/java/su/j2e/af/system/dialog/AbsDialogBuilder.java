/*
 * Collects dialog settings into one argument Bundle and attaches it to a dialog fragment that a
 * subclass creates. Each setter writes one string or bundle under a public KEY_ARGS_* constant and
 * returns the builder, so calls chain. The int overloads first resolve a string resource through
 * the stored Context. The dialog classes read the same constants back from getArguments(). build()
 * asks createDialog() for the fragment and attaches mArgs to it.
 */
package su.j2e.af.system.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;

import su.j2e.af.utils.AfFragments;

public abstract class AbsDialogBuilder<T extends DialogFragment> {
    public static final String KEY_ARGS_MESSAGE = "KEY_ARGS_MESSAGE";
    public static final String KEY_ARGS_TITLE = "KEY_ARGS_TITLE";
    public static final String KEY_ARGS_POSITIVE_TEXT = "KEY_ARGS_POSITIVE_TEXT";
    public static final String KEY_ARGS_NEGATIVE_TEXT = "KEY_ARGS_NEGATIVE_TEXT";
    public static final String KEY_ARGS_NEUTRAL_TEXT = "KEY_ARGS_NEUTRAL_TEXT";
    public static final String KEY_ARGS_SRC_TAG = "KEY_ARGS_SRC_TAG";
    /**
     * Keys are public so dialog classes can read them back from getArguments(); setting the same
     * key twice keeps only the last value.
     */
    public static final String KEY_ARGS_BUNDLE = "KEY_ARGS_BUNDLE";

    protected final Context mContext;
    /**
     * Filled by the setters and handed to the dialog in build().
     */
    protected final Bundle mArgs;

    public AbsDialogBuilder(Context context) {
        mContext = context;
        mArgs = new Bundle();
    }

    /**
     * Resolved when the setter runs, so the stored text is fixed in the Context's configuration at
     * that moment.
     */
    private String getString(@StringRes int id) {
        return mContext.getString(id);
    }

    public AbsDialogBuilder<T> setTitle(String title) {
        mArgs.putString(KEY_ARGS_TITLE, title);
        return this;
    }

    public AbsDialogBuilder<T> setTitle(@StringRes int id) {
        return setTitle(getString(id));
    }

    public AbsDialogBuilder<T> setMessage(String message) {
        mArgs.putString(KEY_ARGS_MESSAGE, message);
        return this;
    }

    public AbsDialogBuilder<T> setMessage(@StringRes int id) {
        return setMessage(getString(id));
    }

    public AbsDialogBuilder<T> setPositiveButton(String text) {
        mArgs.putString(KEY_ARGS_POSITIVE_TEXT, text);
        return this;
    }

    public AbsDialogBuilder<T> setPositiveButton(@StringRes int id) {
        return setPositiveButton(getString(id));
    }

    public AbsDialogBuilder<T> setNegativeButton(String text) {
        mArgs.putString(KEY_ARGS_NEGATIVE_TEXT, text);
        return this;
    }

    public AbsDialogBuilder<T> setNegativeButton(@StringRes int id) {
        return setNegativeButton(getString(id));
    }

    public AbsDialogBuilder<T> setNeutralButton(String text) {
        mArgs.putString(KEY_ARGS_NEUTRAL_TEXT, text);
        return this;
    }

    public AbsDialogBuilder<T> setNeutralButton(@StringRes int id) {
        return setNeutralButton(getString(id));
    }

    public AbsDialogBuilder<T> setSrcTag(String tag) {
        mArgs.putString(KEY_ARGS_SRC_TAG, tag);
        return this;
    }

    public AbsDialogBuilder<T> setBundle(Bundle bundle) {
        mArgs.putBundle(KEY_ARGS_BUNDLE, bundle);
        return this;
    }

    /**
     * createDialog() supplies a new instance each time.
     */
    public T build() {
        return AfFragments.addArgs(createDialog(), mArgs);
    }

    /**
     * Subclasses return a fresh fragment on every call, because build() attaches arguments to
     * whatever this returns.
     */
    protected abstract T createDialog();

}
