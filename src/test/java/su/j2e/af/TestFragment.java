/*
 * A test fragment on AbsAfFragment whose overrides record what reaches them. Message codes with
 * their payloads, raw dialog data, permission results and back presses all go into events in the
 * order they arrive. Its view is a small layout with fixed ids, so state can be saved and restored
 * and the views found again. viewHook lets a test adjust that layout before it is returned, and
 * the back field sets the answer that onBackPressed gives.
 */
package su.j2e.af;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.base.AbsAfFragment;
import su.j2e.af.function.Consumer;

/** The caller's fragment: an EditText (id 1), a CheckBox (2) and a RadioGroup (3) of buttons 4, 5. */
public class TestFragment extends AbsAfFragment {
    public final List<Object> events = new ArrayList<>();
    public boolean back;
    public Consumer<View> viewHook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        LinearLayout root = new LinearLayout(getContext());
        add(root, new EditText(getContext()), 1);
        add(root, new CheckBox(getContext()), 2);
        RadioGroup group = add(root, new RadioGroup(getContext()), 3);
        add(group, new RadioButton(getContext()), 4);
        add(group, new RadioButton(getContext()), 5);
        if (viewHook != null) viewHook.accept(root);
        return root;
    }

    /**
     * The id is set before the view is added, so it is stable for state saving; returning the view
     * allows the RadioGroup to be reused as a parent.
     */
    private static <V extends View> V add(ViewGroup parent, V view, int id) {
        view.setId(id);
        parent.addView(view);
        return view;
    }

    @Override
    public void onMessage(int code, Object msg) {
        events.add(code);
        events.add(msg);
    }

    @Override
    public void onDialogEvent(Object rawData) {
        events.add(rawData);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
        events.add(code);
        // Only the first result is recorded.
        events.add(results[0]);
    }

    @Override
    public boolean onBackPressed() {
        events.add("back");
        // True tells the host the press was handled; false lets the host go on to its default
        // handling.
        return back;
    }
}
