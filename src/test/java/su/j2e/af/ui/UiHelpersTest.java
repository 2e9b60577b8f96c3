/*
 * Tests small UI helpers in a Robolectric activity. AfTextWatcher reports only edits that change
 * the text. FragmentPersistSaver stores the state of an EditText, a CheckBox and a RadioGroup in
 * preferences, so a new fragment view gets it back. RvHelper.ListAdapter attaches itself to its
 * RecyclerView when the first data arrives and redraws on add, replace and clear. SnacksImp builds
 * snackbars with the expected text, duration and action.
 */
package su.j2e.af.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static su.j2e.af.Hosts.activity;
import static su.j2e.af.Hosts.add;
import static su.j2e.af.Hosts.idle;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.R;
import su.j2e.af.TestActivity;
import su.j2e.af.TestFragment;
import su.j2e.af.system.pref.PrefsHelperImp;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
    private final TestActivity a = activity();

    @Test
    public void textWatcherReportsRealChanges() {
        EditText text = new EditText(a);
        text.setText("abc");
        List<AfTextWatcher.Info> infos = new ArrayList<>();
        text.addTextChangedListener(new AfTextWatcher(infos::add));
        // The append changes "abc" to "abcd", while replacing all four characters with the same
        // "abcd" leaves the text unchanged, so only one Info is expected.
        text.getText().append("d");
        text.getText().replace(0, 4, "abcd");
        assertEquals(1, infos.size());
        AfTextWatcher.Info info = infos.get(0);
        // For the append, partBefore is the empty range that was replaced and partAfter is the
        // inserted "d".
        assertEquals(asList("abc", "abcd", "", "d"), asList(info.oldText, info.newText, info.partBefore, info.partAfter));
        List<String> texts = new ArrayList<>();
        // fromConsumer passes only the new text, and only the setText made after it is seen.
        text.addTextChangedListener(AfTextWatcher.fromConsumer(texts::add));
        text.setText("xy");
        assertEquals(asList("xy"), texts);
    }

    /**
     * Each fragment's view hook binds the views with ids 1, 2 and 3 under keys e, c and r in group
     * s. Every fragment built here therefore shares its stored state through prefs.
     */
    private TestFragment persisted(PrefsHelperImp prefs) {
        TestFragment f = new TestFragment();
        f.viewHook = v -> new FragmentPersistSaver.Provider(prefs, f).get("s")
                .add("e", v.findViewById(1)).add("c", v.findViewById(2)).add("r", v.findViewById(3));
        return f;
    }

    @Test
    public void persistSaverKeepsViewStateAcrossViews() {
        PrefsHelperImp prefs = new PrefsHelperImp(a);
        TestFragment first = add(a, persisted(prefs), "1");
        View v = first.getView();
        ((EditText) v.findViewById(1)).setText("hi");
        ((CheckBox) v.findViewById(2)).setChecked(true);
        ((RadioGroup) v.findViewById(3)).check(5);
        // The first fragment is removed before the second is added, so its state can come back
        // only through prefs, not from the old view.
        a.getSupportFragmentManager().beginTransaction().remove(first).commitNow();

        v = add(a, persisted(prefs), "2").getView();
        assertEquals("hi", ((EditText) v.findViewById(1)).getText().toString());
        assertTrue(((CheckBox) v.findViewById(2)).isChecked());
        assertEquals(5, ((RadioGroup) v.findViewById(3)).getCheckedRadioButtonId());

        TestFragment odd = new TestFragment();
        odd.viewHook = root -> new FragmentPersistSaver.Provider(prefs, odd).get("o").add("v", new View(a));
        // Binding a plain View makes adding the fragment throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> add(a, odd, "3"));
    }

    /**
     * A minimal adapter that shows each string in a TextView; mData is the list kept by the
     * ListAdapter base.
     */
    static class Adapter extends RvHelper.ListAdapter<String, RvHelper.Vh> {
        Adapter(RecyclerView rv) {
            super(rv);
        }

        @Override
        public RvHelper.Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RvHelper.Vh(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(RvHelper.Vh holder, int position) {
            ((TextView) holder.itemView).setText(mData.get(position));
        }
    }

    /**
     * Calls idle first so the RecyclerView reflects the latest data, then joins the texts of the
     * rows.
     */
    private static String rows(RecyclerView rv) {
        idle();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) rows.append(((TextView) rv.getChildAt(i)).getText());
        return rows.toString();
    }

    @Test
    public void listAdapterAttachesOnFirstDataAndShowsChanges() {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        a.setContentView(rv);
        Adapter adapter = new Adapter(rv);
        // Clearing before any data must not attach the adapter; set with the first data does
        // attach it.
        adapter.clear();
        assertNull(rv.getAdapter());
        adapter.set(new ArrayList<>(asList("a", "b")));
        assertSame(adapter, rv.getAdapter());
        adapter.add(asList("c"));
        assertEquals("abc", rows(rv));
        List<Integer> pos = new ArrayList<>();
        ((RvHelper.Vh) rv.findViewHolderForAdapterPosition(2)).ifHasPos(pos::add);
        assertEquals(asList(2), pos);
        // Passing true replaces the contents, since only "x" is shown afterwards.
        adapter.add(new ArrayList<>(asList("x")), true);
        assertEquals("x", rows(rv));
        adapter.clear();
        assertEquals("", rows(rv));
    }

    private static String text(Snackbar bar, int id) {
        return ((TextView) bar.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void snacksShowTextAndRunActions() {
        SnacksImp snacks = new SnacksImp(a.getRoot());
        // The true flag selects LENGTH_LONG, which the next assertion checks.
        Snackbar bar = snacks.show(R.string.af_rate, true);
        assertEquals(a.getString(R.string.af_rate), text(bar, R.id.snackbar_text));
        assertEquals(Snackbar.LENGTH_LONG, bar.getDuration());
        bar = snacks.showShort("short");
        assertEquals("short", text(bar, R.id.snackbar_text));
        assertEquals(Snackbar.LENGTH_SHORT, bar.getDuration());
        final int[] runs = {0};
        bar = snacks.showAction(R.string.af_rate_prompt, R.string.af_never, () -> runs[0]++);
        assertEquals(a.getString(R.string.af_rate_prompt), text(bar, R.id.snackbar_text));
        assertEquals(a.getString(R.string.af_never), text(bar, R.id.snackbar_action));
        bar.getView().findViewById(R.id.snackbar_action).performClick();
        assertEquals(1, runs[0]);
        // The trailing false yields LENGTH_INDEFINITE.
        bar = snacks.showAction("text", "go", () -> runs[0]++, false);
        assertEquals(Snackbar.LENGTH_INDEFINITE, bar.getDuration());
        assertEquals("go", text(bar, R.id.snackbar_action));
    }
}
