/*
 * Static view helpers for fade and circular-reveal animations, rotation, visibility toggles, soft
 * keyboard control, cached link detection and a recursive hierarchy walk. Two pieces of state are
 * shared by all callers. The fade animations are loaded once from the first view's context and
 * reused for every later view. An LRU cache maps each text to its linkified Spannable.
 */
package su.j2e.af.utils;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import su.j2e.af.R;
import su.j2e.af.function.Consumer;

@SuppressWarnings("unused")
public class AfViews {
	private AfViews() {
	}

	/**
	 * LruCache's default size counts entries, so this holds up to 102,400 texts before evicting
	 * the least recently used.
	 */
	private static final LruCache<CharSequence, Spannable> sLinkifiedCache = new LruCache<>(1024 * 100);
	private static Animation sFadeInAnim;
	private static Animation sFadeOutAnim;


	public static void fadeOut(View view) {
		if (sFadeOutAnim == null) {
			sFadeOutAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_out);
		}

		view.setVisibility(View.GONE);
		view.startAnimation(sFadeOutAnim);
	}

	public static void fadeIn(View view) {
		if (sFadeInAnim == null) {
			sFadeInAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
		}

		view.setVisibility(View.VISIBLE);
		view.startAnimation(sFadeInAnim);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static Animator getCenterRevealAnim(View view, boolean show) {
		int[] info = getCenterRevealAnimInfo(view);
		if (show) {
			// Showing grows the circle from radius 0 to the full radius; hiding, below, shrinks it
			// back to 0. Both use the centre and radius from getCenterRevealAnimInfo.
			return ViewAnimationUtils.createCircularReveal(view, info[0], info[1], 0, info[2]);
		}

		return ViewAnimationUtils.createCircularReveal(view, info[0], info[1], info[2], 0);
	}

	/**
	 * @return int[cx, cy, radius]
	 */
	private static int[] getCenterRevealAnimInfo(View v) {
		int[] info = new int[3];
		info[0] = v.getWidth() / 2;
		int clearViewHeight = v.getHeight() - v.getPaddingBottom() - v.getPaddingTop();
		info[1] = v.getPaddingTop() + clearViewHeight / 2;
		// The radius reaches the farthest corner, which lies on the side with more padding. For
		// example, width 200, height 300, top padding 20 and bottom padding 40 give a clear height
		// of 240, cx 100, cy 140 and radius hypot(100, 120 + 40) ≈ 188.
		info[2] = (int) Math.hypot(v.getWidth() / 2, (clearViewHeight / 2) + Math.max(v.getPaddingBottom(), v.getPaddingTop()));
		return info;
	}

	public static void rotate(View view, float angle, long time) {
		// The pivot is in absolute pixels at the view's current centre. A view not yet laid out
		// has width and height 0, so it would rotate about its top-left corner.
		RotateAnimation rotateAnimation = new RotateAnimation(0, angle, view.getWidth() / 2, view.getHeight() / 2);
		rotateAnimation.setDuration(time);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		view.startAnimation(rotateAnimation);
	}

	public static Spannable getLinkifiedText(CharSequence text) {
		// Lookup uses the text's equals and hashCode, and a hit returns the same Spannable
		// instance that earlier callers received.
		Spannable spannable = sLinkifiedCache.get(text);
		if (spannable == null) {
			spannable = new SpannableString(text);
			LinkifyCompat.addLinks(spannable, Linkify.ALL);
			sLinkifiedCache.put(text, spannable);
		}
		return spannable;
	}

	public static void setVisibility(int visibility, View... views) {
		for (View view : views) {
			view.setVisibility(visibility);
		}
	}

	public static void setVisible(@Nullable View view, boolean visible) {
		if (view != null) {
			// Hiding uses GONE, so the view also gives up its layout space; a null view is
			// ignored.
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	public static void show(View view) {
		setVisible(view, true);
	}
	public static void hide(View view) {
		setVisible(view, false);
	}

	public static boolean isVisible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	public static void toggleVisible(View view) {
		// INVISIBLE counts as not visible, so toggling an INVISIBLE view makes it VISIBLE.
		boolean visible = view.getVisibility() == View.VISIBLE;
		setVisible(view, !visible);
	}

	public static void showSoftInput(EditText et) {
		// Focus is requested first so the input method has this field as its target.
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);
	}

	public static void hideSoftInput(EditText et) {
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public static void setSoftInputVisible(EditText et, boolean visible) {
		if (visible) {
			showSoftInput(et);
		} else {
			hideSoftInput(et);
		}
	}

	@SuppressWarnings("SimplifiableIfStatement")
	public static void setTextIsSelectable(TextView textView, boolean selectable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			textView.setTextIsSelectable(selectable);
		}
	}

	public static void setVisible(MenuItem menuItem, boolean visible) {
		if (menuItem != null) {
			// Enabled follows visibility, so a hidden item also cannot be triggered.
			menuItem.setVisible(visible).setEnabled(visible);
		}
	}

	/**
	 * Iterates through the hierarchy of {@code rootView}
	 * and calls {@code consumer} for all views (top-down).
	 */
	public static void forEachViewIn(View rootView, Consumer<View> consumer){
		// Pre-order: the parent is passed before its children, children are visited in index
		// order, and recursion depth equals hierarchy depth.
		consumer.accept(rootView);
		if(rootView instanceof ViewGroup){
			ViewGroup group = (ViewGroup) rootView;
			for(int i=0;i<group.getChildCount(); i++){
				forEachViewIn(group.getChildAt(i), consumer);
			}
		}
	}
}
