/*
 * Reports each text edit once it is complete, bundling the whole text before and after with the
 * replaced slice and its replacement. For one edit, the TextWatcher callbacks run in the order
 * before, on, after. beforeTextChanged captures the old text and the slice about to be replaced.
 * onTextChanged captures the inserted slice, and afterTextChanged compares the texts and delivers
 * an Info.
 */
package su.j2e.af.ui;

import android.text.Editable;

import su.j2e.af.function.Consumer;

public class AfTextWatcher extends TextWatcherAdapter {
  private final OnPostChange mOnPostChange;
  private String mOldText;
  private String mChangedFrom, mChangedTo;

  public static AfTextWatcher fromConsumer(final Consumer<String> afterTextChanged) {
    return new AfTextWatcher(new OnPostChange() {
      @Override
      public void onPostChange(Info info) {
        // Only the new full text reaches the consumer.
        afterTextChanged.accept(info.newText);
      }
    });
  }

  public AfTextWatcher(OnPostChange afterTextChange) {
    mOnPostChange = afterTextChange;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    mOldText = s.toString();
    mChangedFrom = s.subSequence(start, start + count).toString();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    mChangedTo = s.subSequence(start, start + count).toString();
  }

  @Override
  public void afterTextChanged(Editable editable) {
    final String newText = editable.toString();
    // Edits that leave the text unchanged, such as replacing "a" with "a", are dropped.
    if (mOldText.equals(newText)) return;

    mOnPostChange.onPostChange(new Info(mOldText, newText, mChangedFrom, mChangedTo));
  }

  public interface OnPostChange {
    void onPostChange(Info info);
  }

  public static class Info {
    public final String oldText, newText;
    /**
     * Previous changed data, can contains partial text which already changed
     */
    public final String partBefore, partAfter;

    public Info(String oldText, String newText, String partBefore,
                String partAfter) {
      this.oldText = oldText;
      this.newText = newText;
      this.partBefore = partBefore;
      this.partAfter = partAfter;
    }
  }
}
