/*
 * Tests lyric parsing and the places lyrics appear: the player's LrcView, the file browser that
 * imports an .lrc for the current song, and the desktop lyric window run by DeskLrcService. Songs
 * are small files under the app's files directory, with an .lrc of the same base name beside them
 * where needed. Loading runs off the main thread, so waitFor polls with real sleeps and
 * main-looper idling before a test reads the view's lrcLines and currentLine.
 */
package com.prisario.music.model.lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.prisario.music.activity.ActivityLrcBrowse;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayerStateListener;
import com.prisario.music.entity.Music;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.AppSettings;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.widget.library.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LrcTest {
    /**
     * Two metadata tags and four timed lines: one at 1.00 s, two at 3.50 s and three at both 6.00
     * s and 9.00 s.
     */
    private static final String LRC = "[ti:Song]\n[ar:Someone]\n[00:01.00]one\n[00:03.50]two\n[00:06.00][00:09.00]three\n";

    /**
     * Creates missing parent folders and writes the text as UTF-8, returning the file so calls can
     * be chained.
     */
    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 checks about 10 ms apart, idling the main looper each time; the last check is
        // asserted.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    static Music song(String name) throws Exception {
        Music music = new Music(7);
        music.setTitle(name);
        // The file holds only the text x; tests place the .lrc by swapping the .mp3 extension of
        // this path.
        music.setPath(write(new File(MyApplication.instance.getFilesDir(), "music/" + name + ".mp3"), "x").getAbsolutePath());
        return music;
    }

    @Test
    public void lrcLinesAreTimedAndLooked() {
        // Lines are sorted by time and a line with two tags appears twice: a c at 1.25 s and 10.1
        // s, b at 2 s, d at 60.5 s; the untagged text and the ar tag are dropped.
        LrcEntry entry = LrcEntry.parse("[offset:500]\n[00:02]b\n[01:00.5]d\n[00:01.25][00:10.100]a c\nno tag\n[ar:x]\n");
        assertEquals(4, entry.getLineCount());
        assertEquals("a c", entry.getLineText(0));
        assertEquals("b", entry.getLineText(1));
        // The offset of 500 makes each line current 500 ms early: b at 2000 ms from 1500, the
        // second a c at 10100 from 9600, d at 60500 from 60000; before the first line the index is
        // 0.
        assertEquals(0, entry.getLineIndex(0));
        assertEquals(0, entry.getLineIndex(1499));
        assertEquals(1, entry.getLineIndex(1500));
        assertEquals(2, entry.getLineIndex(9600));
        assertEquals("d", entry.getLineText(entry.getLineIndex(60000)));
        // A file with no timed lines parses as empty, and an empty entry gives -1 as its line
        // index.
        assertTrue(LrcEntry.parse("[ti:x]\nplain words\n").isEmpty());
        assertEquals(-1, LrcEntry.parse("").getLineIndex(0));
    }

    private static MainActivity playerWith(Music music) {
        // The song is put alone in the player's queue before MainActivity is built.
        MusicPlayService.getPlayer().getQueue().setItems(Collections.singletonList(music), 0);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void playerLyricsFollowPlaybackAndUntimedFileShowsEmptyText() throws Exception {
        Music music = song("follow");
        write(new File(music.getPath().replace(".mp3", ".lrc")), LRC);
        MainActivity player = playerWith(music);
        final LrcView view = player.findViewById(R.id.player_lrc_view);
        waitFor(() -> view.lrcLines != null);
        // 4000 ms falls between 3.5 s and 6 s, so two is current; 9500 ms is past the second three
        // at 9 s.
        player.onMusicProgress(4000);
        assertEquals("two", view.lrcLines.getLineText(view.currentLine));
        player.onMusicProgress(9500);
        assertEquals("three", view.lrcLines.getLineText(view.currentLine));

        Music untimed = song("untimed");
        write(new File(untimed.getPath().replace(".mp3", ".lrc")), "[ti:Nothing timed]\njust text\n");
        // An .lrc with only a title and untagged text loads as an empty entry, and the view shows
        // the no-lyrics hint as its text.
        player.onMusicChanged(untimed);
        waitFor(() -> view.lrcLines != null);
        assertTrue(view.lrcLines.isEmpty());
        assertEquals(LrcView.buildNoLrcHint(view.getContext()).toString(), view.getText().toString());
    }

    @Test
    public void browsedLrcIsImportedForTheSong() throws Exception {
        MainActivity player = playerWith(song("browsed"));
        final LrcView view = player.findViewById(R.id.player_lrc_view);
        File root = new File(FileUtils.getStorageVolumes(player).get(0));
        File lrc = write(new File(root, "lyrics/browsed words.lrc"), LRC);
        // Clicking the lyric view starts the browser activity, built here from the intent the
        // player started.
        view.performClick();
        ActivityController<ActivityLrcBrowse> controller = Robolectric.buildActivity(ActivityLrcBrowse.class,
                shadowOf(player).getNextStartedActivity()).setup();
        ListView list = controller.get().findViewById(R.id.lrc_browser_list);
        // Clicks through the volume root, then lyrics, then the file, each found by name; if a
        // name appears twice the last match is used.
        for (String name : new String[] { root.getName(), "lyrics", lrc.getName() }) {
            int position = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                    position = i;
                }
            }
            assertTrue(name, position >= 0);
            list.performItemClick(null, position, position);
        }
        // Choosing the file closes the browser, and the song's view loads the four lines.
        assertTrue(controller.get().isFinishing());
        waitFor(() -> view.lrcLines != null && view.lrcLines.getLineCount() == 4);
    }

    @Test
    public void deskLyricsShowInBackgroundAndReachThePlayer() throws Exception {
        Music music = song("desk");
        write(new File(music.getPath().replace(".mp3", ".lrc")), LRC);
        MusicPlayService.getPlayer().getQueue().setItems(Collections.singletonList(music), 0);
        AppSettings.getInstance().setDeskLrcEnabled(true);

        // Creating the service registers a DeskLrcController among the app's lyric listeners; the
        // loop keeps the last one found.
        ServiceController<DeskLrcService> service = Robolectric.buildService(DeskLrcService.class).create();
        DeskLrcController desk = null;
        for (PlayerStateListener listener : MyApplication.app.lrcListeners) {
            desk = listener instanceof DeskLrcController ? (DeskLrcController) listener : desk;
        }
        final View window = desk.getView();
        final LrcView lrcView = window.findViewById(R.id.desk_lrc_view);
        // The preference action puts the desk window on screen, so it gains a parent.
        service.withIntent(new Intent(MyApplication.instance, DeskLrcService.class).setAction("desk_lrc_action_preference")).startCommand(0, 1);
        assertNotNull(window.getParent());

        waitFor(() -> lrcView.lrcLines != null);
        // Progress goes to every listener; 6500 ms is past 6 s, so three is current.
        for (PlayerStateListener listener : MyApplication.app.lrcListeners) {
            listener.onProgress(6500);
        }
        assertEquals("three", lrcView.lrcLines.getLineText(lrcView.currentLine));

        // Cleared first so the next started service is the one each button starts.
        shadowOf(MyApplication.instance).clearStartedServices();
        window.findViewById(R.id.desk_lrc_Next).performClick();
        assertEquals("music_action_next", shadowOf(MyApplication.instance).getNextStartedService().getAction());
        window.findViewById(R.id.desk_lrc_Play).performClick();
        assertEquals("music_action_play_pause", shadowOf(MyApplication.instance).getNextStartedService().getAction());

        // Dragging far above the screen stores a y of 0 rather than a negative value.
        desk.onTouch(window, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 400, 0));
        desk.onTouch(window, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, -5000, 0));
        assertEquals(0, AppSettings.getInstance().getDeskLrcY(-1));

        // sendActivityChanged with 1 starts an intent, which is fed back to the service and hides
        // the window; key 0 shows it again.
        DeskLrcService.sendActivityChanged(MyApplication.instance, 1);
        service.withIntent(shadowOf(MyApplication.instance).getNextStartedService()).startCommand(0, 2);
        assertEquals(null, window.getParent());
        service.withIntent(new Intent(MyApplication.instance, DeskLrcService.class).setAction("desk_lrc_action_activity_changed")
                .putExtra("desk_lrc_action_key", 0)).startCommand(0, 3);
        assertNotNull(window.getParent());

        // Cancel turns the setting off and removes the window.
        window.findViewById(R.id.desk_lrc_cancel).performClick();
        assertFalse(AppSettings.getInstance().isDeskLrcEnabled());
        assertEquals(null, window.getParent());
        service.destroy();
    }
}
