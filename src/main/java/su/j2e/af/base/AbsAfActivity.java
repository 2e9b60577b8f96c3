/*
 * Base activity that turns its lifecycle callbacks into numbered events and fans out dialog,
 * message, back, permission, activity-result and save-state traffic to registered listeners and
 * attached fragments. Lifecycle events go through one shared event source: 0 on create, 101 on
 * post-create, 1 to 5 from start to destroy, and 100 on configuration change. Permission results
 * are held in a field and only delivered in onPostResume. Back presses pass through interrupters,
 * then fragments, before the default handling. A purchase flag written to the launch intent makes
 * a restarted instance show a thank-you dialog once.
 */
package su.j2e.af.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.R;
import su.j2e.af.function.BaseIntEventSource;
import su.j2e.af.function.Consumer;
import su.j2e.af.function.IntEventConsumer;
import su.j2e.af.function.Item;
import su.j2e.af.function.Stream;
import su.j2e.af.function.VoidPredicate;
import su.j2e.af.system.Statable;
import su.j2e.af.system.dialog.DInfo;
import su.j2e.af.system.dialog.DialogEvent;
import su.j2e.af.system.intent.IntentHelper;
import su.j2e.af.system.perm.PermsHelper;
import su.j2e.af.utils.AfCollections;

public abstract class AbsAfActivity extends AppCompatActivity implements AfActivity {

    /**
     * Intent extra key. finishWithPurchaseCongratulations sets it, and onResume reads it and
     * resets it.
     */
    private static final String KEY_EXTRA_PURCHASE_COMPLETE = "KEY_EXTRA_PURCHASE_COMPLETE";
    /**
     * Kept in a plain list, so adding the same listener twice means it is called twice per result.
     */
    private final List<PermsHelper.Host.RawPermsListener> mRawPermsListeners = new ArrayList<>();
    private final List<IntentHelper.IntentListener> mIntentListeners = new ArrayList<>();
    /**
     * Single source for every activity lifecycle event number fired below.
     */
    private final BaseIntEventSource mActivityEventSrc = new BaseIntEventSource();
    /**
     * Checked in order by onBackPressed, and the first one returning true consumes the back press.
     */
    private final Stream<VoidPredicate> mBackInterrupters = Stream.create();
    private final Stream<Statable> mStatables = Stream.create();
    private final Stream<DialogEvent.Listener> mDialogListeners = Stream.create();

    /**
     * Non-null only between a permission result arriving and the next onPostResume that delivers
     * it.
     */
    private PermResultInfo mPermResultInfo;
    /**
     * Lazily filled cache for getRoot.
     */
    private View mRoot;

    @Override
    public Item<VoidPredicate> addBackInterrupter(@NonNull VoidPredicate backInterrupter) {
        return mBackInterrupters.add(backInterrupter);
    }

    @Override
    public Item<IntEventConsumer> addActivityEventConsumer(@NonNull IntEventConsumer consumer) {
        return mActivityEventSrc.add(consumer);
    }

    /**
     * Adds destroy listener
     *
     * @param action is not null runnable which will run on destroy
     */
    @Override
    public void onDestroy(@NonNull final Runnable action) {
        // Matches event 5, which onDestroy() fires before super.onDestroy(), so the action runs
        // while the activity is still usable.
        addActivityEventConsumer(new IntEventConsumer() {
            @Override
            public void accept(int event, Object... extData) {
                if (event == 5) action.run();
            }
        });
    }
    //#######################################################################
    //#                       Base Methods Extension
    //#######################################################################

    /**
     * Returns true if and only if the activity is being destroyed for configuration changes
     *
     * @return if the activity is being destroyed for configuration changes
     */
    @Override
    public boolean isChangingConfig() {
        // The SDK check comes first, so isChangingConfigurations is never called below HONEYCOMB,
        // and false is returned there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                isChangingConfigurations();
    }

    //#######################################################################
    //#                    Dialogs Support
    //#######################################################################
    @Override
    public void onDialogEvent(final Object rawData) {
        // Fragments that implement DialogEvent.Listener are notified before the explicitly
        // registered listeners.
        forEachFragment(DialogEvent.Listener.class, new Consumer<DialogEvent.Listener>() {
            @Override
            public void accept(DialogEvent.Listener f) {
                f.onDialogEvent(rawData);
            }
        });
        mDialogListeners.foreach(new Consumer<DialogEvent.Listener>() {
            @Override
            public void accept(DialogEvent.Listener listener) {
                listener.onDialogEvent(rawData);
            }
        });
    }

    @Override
    public void showDialog(@NonNull DialogFragment dialog) {
        // Shows the dialog with a null tag, so tag-based lookups such as isDialogExist cannot
        // single it out.
        showDialog(dialog, null);
    }

    @Override
    public void showDialog(@NonNull DialogFragment dialog, @Nullable String tag) {
        dialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public boolean isDialogExist(@Nullable String tag) {
        // True even for a dialog that is being dismissed. Use isDialogVisible to exclude that
        // case.
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Override
    public boolean isDialogVisible(@Nullable String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog that is being dismissed still exists but is reported as not visible. A dialog
        // built in onCreateDialog has no fragment view, so its dialog's window is checked too.
        return fragment != null && !fragment.isRemoving() && (fragment.isVisible()
                || fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().isShowing());
    }

    /**
     * The cast is unchecked, so asking for the wrong T throws ClassCastException where the caller
     * assigns the result, not here.
     */
    @Nullable
    @Override
    public <T extends DialogFragment> T findDialog(@Nullable String tag) {
        //noinspection unchecked
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public Item<DialogEvent.Listener> addDialogEventListener(DialogEvent.Listener listener) {
        return mDialogListeners.add(listener);
    }

    @Override
    public boolean isMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    @Override
    public boolean isSmallScreen() {
        // Keeps only the size bits of screenLayout. For example, a layout that combines a SMALL
        // size with long-screen bits still compares equal to SCREENLAYOUT_SIZE_SMALL after
        // masking.
        return (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }
    //#######################################################################
    //#                    Runtime Permissions
    //#######################################################################

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Routes a fragment's own request back to that fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stored for delivery in onPostResume
        mPermResultInfo = new PermResultInfo(requestCode, permissions, grantResults);
    }

    //#######################################################################
    //#                    Intent
    //#######################################################################
    @CallSuper
    @Override
    protected void onPostResume() {
        // Resume has completed here, so permission listeners can safely touch fragments and show
        // dialogs.
        super.onPostResume();
        // Delivers the stored permission result to listeners
        if (mPermResultInfo != null) {
            // Every listener gets every result and must filter by requestCode itself. If two
            // results arrived before this point, only the later one is delivered.
            for (PermsHelper.Host.RawPermsListener listener : mRawPermsListeners) {
                listener.onRawPermsResult(mPermResultInfo.requestCode, mPermResultInfo.permissions,
                        mPermResultInfo.grantResults);
            }
            // Cleared so each stored result is delivered once, not again on the next resume.
            mPermResultInfo = null;
        }
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As with permissions, every intent listener sees every result and filters by requestCode.
        for (IntentHelper.IntentListener listener : mIntentListeners) {
            listener.onIntentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void addIntentListener(@NonNull IntentHelper.IntentListener intentListener) {
        mIntentListeners.add(intentListener);
    }

    @Override
    public void addRawPermsListener(@NonNull PermsHelper.Host.RawPermsListener rawPermsListener) {
        mRawPermsListeners.add(rawPermsListener);
    }

    @Override
    public void dispatchMessageToFragments(final int code, final Object data) {
        // Only attached fragments that implement MessageListener receive the message. Others are
        // skipped.
        forEachFragment(MessageListener.class, new Consumer<MessageListener>() {
            @Override
            public void accept(MessageListener f) {
                f.onMessage(code, data);
            }
        });
    }
    //#######################################################################

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fired after super.onCreate, so restored fragments already exist. Consumers receive the
        // saved state bundle, which is null on a fresh start.
        mActivityEventSrc.acceptAll(0, savedInstanceState);
    }

    @Override
    public View getRoot() {
        // Returns the cached view. A null lookup isn't cached, so a call before the content view
        // exists is retried on the next call.
        if (mRoot != null) return mRoot;
        mRoot = findViewById(android.R.id.content); // It's Ok cache root

        return mRoot;
    }

    @Override
    public void finishWithPurchaseCongratulations() {
        // The flag is written into the current launch intent, and restarting with that same intent
        // carries it to the new instance, whose onResume shows the thank-you dialog.
        Intent intent = getIntent();
        intent.putExtra(KEY_EXTRA_PURCHASE_COMPLETE, true);
        finish();
        startActivity(intent);
    }

    @CallSuper
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Event 101 comes after onCreate's event 0 and passes the same saved-state bundle.
        mActivityEventSrc.acceptAll(101, savedInstanceState);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();

        mActivityEventSrc.acceptAll(1);
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        mActivityEventSrc.acceptAll(2);

        // The flag is reset on the intent after the dialog is triggered, so later resumes of this
        // instance don't show it again.
        if (getIntent().getBooleanExtra(KEY_EXTRA_PURCHASE_COMPLETE, false)) {
            getIntent().putExtra(KEY_EXTRA_PURCHASE_COMPLETE, false);
            showInfoDialog(R.string.af_thank_you_for_purchase);
        }
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        mActivityEventSrc.acceptAll(3);
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        mActivityEventSrc.acceptAll(4);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // Fired before super.onDestroy so consumers, including onDestroy(Runnable) actions, can
        // still reach the activity.
        mActivityEventSrc.acceptAll(5);

        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Delivered only when the activity handles the configuration change itself instead of
        // being recreated.
        mActivityEventSrc.acceptAll(100, newConfig);
    }

    @Override
    public void restart() {
        // Finishes this instance and starts a new one from the same intent, extras included.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void showInfoDialog(int messageResId) {
        // Resolves the resource to text, then shows it through the DInfo builder overload below.
        showInfoDialog(getString(messageResId));
    }

    @Override
    public void showInfoDialog(String text) {
        showDialog(new DInfo.Builder(this).setMessage(text).build());
    }

    //#######################################################################
    //#                               Navigation
    //#######################################################################

    @Override
    public void back() {
        // Goes straight to the platform's back handling, skipping interrupters and fragment
        // onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Interrupters win over fragments. The first that returns true ends processing, and later
        // ones are not asked.
        for (VoidPredicate interrupter : mBackInterrupters)
            if (interrupter.test()) return;

        // Fragments are asked in fragment-manager order, and only AfFragment instances take part.
        for (Fragment f : getFragments()) {
            if (f instanceof AfFragment && ((AfFragment) f).onBackPressed())
                return; // If fragment processed event - don't go to default impl
        }

        super.onBackPressed();
    }
    //#######################################################################

    //#######################################################################
    //#                               Fragments
    //#######################################################################

    @Override
    public <T> void forEachFragment(@NonNull Class<T> fragClass,
                                    @NonNull Consumer<T> consumer) {
        for (Fragment fragment : getFragments()) {
            // isAssignableFrom also matches subclasses and interface implementers, so an interface
            // such as MessageListener selects every fragment implementing it.
            if (fragClass.isAssignableFrom(fragment.getClass())) //noinspection unchecked
                consumer.accept((T) fragment);
        }
    }

    @Override
    public List<Fragment> getFragments() {
        // The support manager's fragment list can hold null entries. They are filtered out, so
        // callers can dereference every element.
        return AfCollections.filterNull(getSupportFragmentManager().getFragments());
    }
    //#######################################################################

    //#######################################################################
    //#                               Save State
    //#######################################################################
    @Override
    public void add(Statable statable) {
        mStatables.add(statable);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Registered statables write into the bundle before the superclass saves the view
        // hierarchy.
        mStatables.foreach(new Consumer<Statable>() {
            @Override
            public void accept(Statable statable) {
                statable.saveState(outState);
            }
        });

        super.onSaveInstanceState(outState);  // Always call the superclass so it can save the view hierarchy state
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // The superclass restores view state first, then statables read their own values from the
        // same bundle.
        super.onRestoreInstanceState(savedInstanceState);

        mStatables.foreach(new Consumer<Statable>() {
            @Override
            public void accept(Statable statable) {
                statable.restoreState(savedInstanceState);
            }
        });
    }

    //#######################################################################
    //#                            Separate class
    //#######################################################################
    private static class PermResultInfo {
        final int requestCode;
        final String[] permissions;
        final int[] grantResults;

        public PermResultInfo(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }

    //#######################################################################
    @Override
    public Activity provideActivity() {
        return this;
    }
}
