/*
 * Tests AfSound players against Robolectric's MediaPlayer shadow, and the AfViews helpers on plain
 * views. The sound test registers media info for one data source and then adds an IOException for
 * that source. It shows that createPlayer then returns null, and that a lazy player falls back to
 * its ifError player on each play without making new MediaPlayers. The view test covers visibility
 * changes with their animations, soft input, linkified text, and a walk that visits each parent
 * before its children.
 */
package su.j2e.af.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static su.j2e.af.Hosts.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import su.j2e.af.TestActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final TestActivity a = activity();

    @Test
    public void soundPlayersPlayOrFallBack() {
        // Maps every file descriptor to the key "raw", so the media info and the exception
        // registered for that key apply to players created from a resource.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw");
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer the shadow creates, so the test can count how many players
        // AfSound makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Gives the source a 100 ms duration and no preparation delay, so the first player can
        // reach STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("raw"), new ShadowMediaPlayer.MediaInfo(100, 0));
        // the framework's stored (uncompressed) ringtone; a compressed raw resource has no descriptor
        int raw = a.getResources().getIdentifier("fallbackring", "raw", "android"), stream = AudioManager.STREAM_MUSIC;
        AfSound.createPlayer(a, raw, stream).play();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        final int[] fallbacks = {0};
        AfSound.Player ifError = new AfSound.Player() {
            @Override public void play() {
                fallbacks[0]++;
            }

            @Override public void release() {
            }
        };
        // Creating the lazy player makes no MediaPlayer yet, so the count stays at the one from
        // the first player.
        AfSound.Player lazy = AfSound.createLazyPlayer(a, raw, stream, ifError);
        assertEquals(1, players.size());
        // From here on, any player built from "raw" fails with IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("raw"), new IOException());
        assertNull(AfSound.createPlayer(a, raw, stream));
        lazy.play();
        // made is taken after the first failing play, so the second play can be shown to create
        // nothing more while both plays reach ifError.
        int made = players.size();
        lazy.play();
        assertEquals(2, fallbacks[0]);
        assertEquals(made, players.size());
        // NO_SOUND and a null ringtone must both be callable without throwing.
        AfSound.NO_SOUND.play();
        AfSound.playRingtone(a, null, stream);
    }

    @Test
    public void viewHelpersChangeVisibilityAnimateAndWalk() {
        View view = new View(a);
        // fadeOut sets GONE at once and leaves an AlphaAnimation on the view.
        AfViews.fadeOut(view);
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.getAnimation() instanceof AlphaAnimation);
        AfViews.fadeIn(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.setVisibility(View.INVISIBLE);
        // From INVISIBLE, toggleVisible makes the view VISIBLE.
        AfViews.toggleVisible(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // setVisible with false hides the view with GONE, not INVISIBLE.
        AfViews.setVisible(view, false);
        assertEquals(View.GONE, view.getVisibility());
        AfViews.setVisibility(View.INVISIBLE, view);
        assertEquals(View.INVISIBLE, view.getVisibility());
        AfViews.rotate(view, 90, 10);
        assertTrue(view.getAnimation() instanceof RotateAnimation);

        EditText edit = new EditText(a);
        // The EditText is set as the content view so it is attached to the activity and can take
        // focus.
        a.setContentView(edit);
        assertNotNull(AfViews.getCenterRevealAnim(edit, false));
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        AfViews.setSoftInputVisible(edit, true);
        assertTrue(edit.hasFocus() && shadowOf(imm).isSoftInputVisible());
        AfViews.setSoftInputVisible(edit, false);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Both the web address and the mail address get URL spans, and the mail span gets a mailto
        // prefix.
        Spannable text = AfViews.getLinkifiedText("see https://example.org or mail me@example.org");
        List<String> urls = new ArrayList<>();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) urls.add(span.getURL());
        assertEquals(Arrays.asList("https://example.org", "mailto:me@example.org"), urls);

        FrameLayout root = new FrameLayout(a), inner = new FrameLayout(a);
        TextView leaf = new TextView(a);
        root.addView(inner);
        inner.addView(leaf);
        List<View> visited = new ArrayList<>();
        // The walk visits each parent before its children: root, inner, then leaf.
        AfViews.forEachViewIn(root, visited::add);
        assertEquals(Arrays.asList(root, inner, leaf), visited);
    }
}
