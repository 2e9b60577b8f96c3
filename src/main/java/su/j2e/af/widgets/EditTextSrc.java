/*
 * Turns an AfEditText into three event sources: text changes reported by an AfTextWatcher, focus
 * changes, and an edit source that emits the field's full text each time focus is lost. Focus
 * events flow from the view's listener to mFocusSrc, whose internal consumer forwards to mEditSrc,
 * so edit events depend on focus events. Text events can be muted in two ways: with a flag that
 * keeps the watcher attached, or by detaching the watcher for a single replacement.
 */
package su.j2e.af.widgets;

import android.support.annotation.IdRes;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import su.j2e.af.function.BaseBoolSource;
import su.j2e.af.function.BaseSource;
import su.j2e.af.function.BoolConsumer;
import su.j2e.af.function.BoolSource;
import su.j2e.af.function.Source;
import su.j2e.af.ui.AfTextWatcher;

public class EditTextSrc {
	private final BaseSource<AfTextWatcher.Info> mTextChangeSrc = new BaseSource<>();
	private final BaseBoolSource mFocusSrc = new BaseBoolSource();
	private final BaseSource<String> mEditSrc = new BaseSource<>();

	private final AfEditText mEditText;
	private boolean mTextEventEnabled = true;
	private final AfTextWatcher mTextWatcher = new AfTextWatcher(new AfTextWatcher.OnPostChange() {
		@Override
		public void onPostChange(AfTextWatcher.Info info) {
			// With the flag off, the text still changes and the watcher still runs; only the
			// emission to subscribers is dropped.
			if (mTextEventEnabled) {
				mTextChangeSrc.acceptAll(info);
			}
		}
	});

	public EditTextSrc (AfEditText editText){
		mEditText = editText;
		mEditText.addTextChangedListener(mTextWatcher);
		// Replaces any focus listener already set on the view.
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mFocusSrc.acceptAll(hasFocus);
			}
		});
		mFocusSrc.add(new BoolConsumer() {
			@Override
			public void accept(boolean hasFocus) {
				if(!hasFocus){
					mEditSrc.acceptAll(getString());
				}
			}
		});
	}

	public EditTextSrc(View parentView, @IdRes int resId){
		this(((AfEditText) parentView.findViewById(resId)));
	}

	public EditText getEditText() {
		return mEditText;
	}

	public Editable getText(){
		return mEditText.getText();
	}

	public String getString() {
		return getText().toString();
	}
	public void setText(String text) {
		mEditText.setText(text);
	}

	public void replaceAll(String replacement) {
		// Equal text is left untouched so no change event fires; otherwise the existing Editable
		// is edited in place over its whole length.
		if (!getText().toString().equals(replacement)) {
			getText().replace(0, getText().length(), replacement);
		}
	}

	public void replaceAllNoEvent(String replacement) {
		synchronized (mTextWatcher) {
			mEditText.removeTextChangedListener(mTextWatcher);
			replaceAll(replacement);
			mEditText.addTextChangedListener(mTextWatcher);
		}
	}

	public void setTextChangeEventsEnabled(boolean enabled) {
		mTextEventEnabled = enabled;
	}


	public Source<AfTextWatcher.Info> getTextSrc() {
		return mTextChangeSrc;
	}

	public BoolSource getFocusSrc() {
		return mFocusSrc;
	}

	public Source<String> getEditSrc() {
		return mEditSrc;
	}


}
