/*
 * Declares a floating action button contract with its own click callbacks, plus Util helpers that
 * drive a support-library FloatingActionButton. switchVisible chains two buttons so the new one
 * appears only after the old one has finished hiding.
 */
package su.j2e.af.widgets;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;

public interface Fab {
	View getView();

	void show();
	void hide();

	void setVisible(boolean visible);

	void setOnClickListener(OnClickListener onClickListener);
	void setOnLongClickListener(OnLongClickListener onLongClickListener);

	interface OnLongClickListener {
		boolean onFabLongClick();
	}

	interface OnClickListener {
		void onFabClick();
	}

	class Util {
		@SuppressLint("NewApi")
		public static void show(final FloatingActionButton fab){
			// A button not yet laid out is revealed by hand on API 14 and up, scaling and fading
			// from 0 to 1 over 200 ms; otherwise the library's own show is used.
			if(!ViewCompat.isLaidOut(fab)){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					fab.animate().cancel();
					fab.setScaleX(0.0F);
					fab.setScaleY(0.0F);
					fab.setAlpha(0.0F);
					fab.setVisibility(View.VISIBLE);
					fab
						.animate()
						.setDuration(200L)
						.scaleX(1.0F)
						.scaleY(1.0F)
						.alpha(1.0F)
						.setInterpolator(new LinearOutSlowInInterpolator());
				}
				else {
					fab.show();
				}
			}
			else{
				fab.show();
			}
		}

		public static void hideAll(FloatingActionButton... fabs){
			for (FloatingActionButton fab: fabs) {
				fab.hide();
			}
		}


		public static void switchVisible(final FloatingActionButton oldFab, final FloatingActionButton newFab){
			if(oldFab.isShown()){
				oldFab.hide(new FloatingActionButton.OnVisibilityChangedListener(){
					public void onHidden(FloatingActionButton fab) {
						show(newFab);
					}
				});
			}
			else {
				show(newFab);
			}
		}

		public static void setVisible(FloatingActionButton fab, boolean visible) {
			// Calls the library show directly, so the manual not-laid-out animation in Util.show
			// is not used here.
			if(visible)
				fab.show();
			else
				fab.hide();
		}
	}
}
