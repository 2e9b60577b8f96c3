/*
 * Shows Snackbars anchored to one parent view, resolving string resource ids through the context
 * taken from that view at construction. Every overload funnels into show(String, boolean) or
 * showAction(String, String, Runnable, boolean). Both of those call transform before show, so a
 * subclass can restyle each snackbar in one place.
 */
package su.j2e.af.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SnacksImp implements Snacks {
	private View mParent;
	private Context mContext;

	public SnacksImp(View parent) {
		mParent = parent;
		mContext = mParent.getContext();
	}

	@Override
	public Snackbar showShort(@StringRes int messageRes) {
		return show(messageRes,false);
	}

	public Snackbar showShort(String message) {
		return show(message,false);
	}

	@Override
	public Snackbar show(String message, boolean longTime) {
		Snackbar snackbar = Snackbar.make(mParent,message, longTime ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
		transform(snackbar);
		snackbar.show();
		return snackbar;
	}

	// Empty hook, run after the snackbar is built and before it is shown; subclasses override it
	// to change look or behaviour.
	protected void transform(Snackbar snackbar) {
	}

	public Snackbar show(@StringRes int messageRes, boolean longTime) {
		return show(mContext.getString(messageRes), longTime);
	}

	public Snackbar showAction(@StringRes int messageRes, @StringRes int actionTitleRes, final Runnable action) {
		return showAction(messageRes, mContext.getString(actionTitleRes), action, true);
	}

	public Snackbar showAction(String message, String actionTitle, final Runnable action) {
		return showAction(message, actionTitle, action, true);
	}

	@Override
	public Snackbar showAction(String message, String actionTitle, final Runnable action, boolean autoHide) {
		// autoHide false gives LENGTH_INDEFINITE, so the bar stays up until dismissed; true gives
		// LENGTH_LONG. The three-argument overloads always pass true.
		Snackbar snackbar = Snackbar.make(mParent, message, autoHide ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_INDEFINITE)
			.setAction(actionTitle, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					action.run();
				}
			});
		transform(snackbar);
		snackbar.show();
		return snackbar;
	}

	@Override
	public Snackbar showAction(@StringRes int messageRes, String actionTitle, final Runnable action, boolean autoHide) {
		return showAction(mContext.getString(messageRes), actionTitle, action, autoHide);
	}

	public String getString(@StringRes int stringRes) {
		return mContext.getString(stringRes);
	}
}
