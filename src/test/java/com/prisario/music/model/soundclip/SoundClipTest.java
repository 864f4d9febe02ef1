/*
 * Tests the audio clip feature end to end on Robolectric, using MP3 data built in memory. `frames`
 * makes valid frames whose global gain encodes the frame index, so a test can tell which frames a
 * parser found or a writer copied. `file` writes those bytes under the app's files directory.
 * `SoundFile` parsing and writing are checked directly, and `AudioCutter` preview timing is
 * checked against a `ShadowMediaPlayer` with a fixed duration. The editor tests open
 * `ActivityAudioEditor` on a served folder, drag a clip handle, and save through the dialogs. They
 * then compare the saved bytes with the expected frame range.
 */
package com.prisario.music.model.soundclip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.FolderMediaStore;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.AppPaths;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.MusicSetHelper;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class SoundClipTest {
    /**
     * Frame length follows the standard formula 144 * bitrate / sample rate, truncated: 144 *
     * 128000 / 44100 = 417.96, so 417 bytes.
     */
    private static final int FRAME = 417; // MPEG-1 Layer III, 128 kbit/s, 44100 Hz, no padding

    /** Frames with zeroed payloads; frame i carries global gain i % 256. */
    private static byte[] frames(int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            // Each frame is zero except its header bytes and the gain bits, so frames differ only
            // by index and stay byte-comparable.
            byte[] frame = new byte[FRAME];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            // The 8-bit gain straddles two bytes: its top seven bits fill the low bits of byte 9
            // and its lowest bit becomes the top bit of byte 10. For frame 13, byte 9 is 6 and
            // byte 10 is 0x80.
            int gain = i % 256;
            frame[9] = (byte) (gain >> 1);
            frame[10] = (byte) ((gain & 1) << 7);
            out.write(frame, 0, FRAME);
        }
        return out.toByteArray();
    }

    /**
     * Parts are written back to back in the order given, so a test can surround frames with tags
     * or junk. Parent folders are created first for names such as "editor/x.mp3".
     */
    private static File file(String name, byte[]... parts) throws Exception {
        File file = new File(MyApplication.instance.getFilesDir(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        for (byte[] part : parts) {
            out.write(part);
        }
        out.close();
        return file;
    }

    /**
     * Polls for up to 500 rounds of 10 ms, about 5 seconds, and drains the main looper each round
     * so posted callbacks can run. The final assert fails the test if the condition never became
     * true.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    /**
     * Depth-first, pre-order search that returns the first view passing the test, or null when
     * none in the tree does.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches the button by its visible text, ignoring case, among clickable TextViews in the
     * dialog's window. If none matches, find returns null and the click throws, which fails the
     * test.
     */
    private static void press(Dialog dialog, final String button) {
        find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && v.hasOnClickListeners()
                && button.equalsIgnoreCase(((TextView) v).getText().toString())).performClick();
        // Drains the main looper so the click's posted work, such as dismissing or showing
        // dialogs, has happened before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mp3FramesAreFoundLevelledAndCopied() throws Exception {
        // An ID3v2 header declaring a 5-byte tag body, followed by those 5 bytes; the parser must
        // skip exactly 15 bytes here.
        byte[] id3 = { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 5, 1, 2, 3, 4, 5 };
        byte[] mp3 = frames(20);
        // The three stray bytes between the tag and the first frame include 0xFF without a valid
        // follow-up, so the parser must resync past them. The trailing "TAG" must not be counted
        // as a frame.
        File source = file("tagged.mp3", id3, new byte[] { 0x12, (byte) 0xFF, 0x00 }, mp3, "TAG".getBytes());
        SoundFile soundFile = SoundFile.create(source.getPath());
        assertEquals(20, soundFile.getNumFrames());
        // Sample 13 holds the gain of frame 13, which frames() set to 13, so the values come from
        // the right frames in order.
        assertEquals(13, soundFile.getSamples()[13]);

        File clip = new File(source.getParent(), "clip.mp3");
        // Writing from frame 5 for 10 frames must copy the raw bytes of frames 5 to 14, with none
        // of the tag or junk bytes.
        soundFile.writeFile(clip, 5, 10);
        assertArrayEquals(Arrays.copyOfRange(mp3, 5 * FRAME, 15 * FRAME), Files.readAllBytes(clip.toPath()));

        // Text with no frame sync and a path that does not exist must both make create return null
        // rather than an empty file.
        assertNull(SoundFile.create(file("words.mp3", "not audio at all".getBytes()).getPath()));
        assertNull(SoundFile.create(new File(source.getParent(), "missing.mp3").getPath()));
    }

    @Test
    public void previewPlaysOnlyTheClip() throws Exception {
        File source = file("preview.mp3", frames(200));
        // 200 frames of 1152 samples at 44100 Hz last 5224.5 ms, so the shadow player reports 5224
        // ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getPath()), new ShadowMediaPlayer.MediaInfo(5224, 0));
        AudioCutter cutter = new AudioCutter(source.getPath());
        final boolean[] playing = { false };
        final int[] progress = { -1 };
        cutter.setPlaybackListener(new AudioCutter.PlaybackListener() {
            public void onSeekProgress(int time) {
                progress[0] = time;
            }

            public void onSeekStateChanged(boolean seeking) {
                playing[0] = seeking;
            }
        });
        assertTrue(cutter.prepare());
        assertEquals(5224, cutter.getDuration());
        // Clip bounds are in milliseconds, so the preview should run from 1000 up to 2000.
        cutter.setClipStart(1000);
        cutter.setClipEnd(2000);
        cutter.togglePlay();
        ShadowLooper.idleMainLooper();
        assertTrue(playing[0]);
        // The first progress report must already sit inside the clip, so playback starts at the
        // clip start rather than at 0.
        assertTrue(progress[0] >= 1000 && progress[0] < 2000);
        // Advancing 1500 ms passes the 1000 ms clip, so the cutter must stop by itself and rewind
        // its progress to the clip start.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(playing[0]);
        assertEquals(1000, progress[0]);
        cutter.release();
    }

    /**
     * Builds and shows the editor for a generated MP3 of the given frame count. It waits until the
     * wave view has loaded its `SoundFile`, since loading finishes after setup returns.
     */
    private ActivityAudioEditor openEditor(String name, int frames) throws Exception {
        File source = file("editor/" + name + ".mp3", frames(frames));
        FolderMediaStore.serve(source.getParentFile());
        Music music = new Music(3);
        music.setTitle(name);
        music.setArtist("Tester");
        music.setPath(source.getPath());
        ActivityController<ActivityAudioEditor> controller = Robolectric.buildActivity(ActivityAudioEditor.class,
                new android.content.Intent(MyApplication.instance, ActivityAudioEditor.class).putExtra("music", music)).setup().visible();
        final SoundWaveView wave = controller.get().findViewById(R.id.switch_thumb_normal_material_dark);
        waitFor(() -> wave.getSoundFile() != null);
        return controller.get();
    }

    private Dialog openSaveDialog(ActivityAudioEditor editor) {
        // Clearing the confirmation makes the warning prompt appear, so the yes press below always
        // has a dialog to answer.
        AppSettings.getInstance().setClipWarningConfirmed(false);
        editor.findViewById(R.id.abc_primary_text_material_dark).performClick();
        press(ShadowDialog.getLatestDialog(), MyApplication.instance.getString(android.R.string.yes));
        // After yes, the latest dialog is the one asking for the clip name.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void editorCutsTheChosenFramesIntoANewSong() throws Exception {
        final ActivityAudioEditor editor = openEditor("cut me", 200);
        SoundWaveView wave = editor.findViewById(R.id.switch_thumb_normal_material_dark);
        assertEquals(200, wave.getSoundFile().getNumFrames());

        TextView startText = editor.findViewById(R.id.abc_btn_colored_borderless_text_material);
        String before = startText.getText().toString();
        // Touches 10 px right of the start handle's x, found from the padded inner width scaled by
        // clipStart, near the bottom edge. The move and up events then drag it 40 px left.
        float x = wave.getPaddingLeft() + (wave.getWidth() - wave.getPaddingLeft() - wave.getPaddingRight()) * wave.getClipStart() + 10;
        float y = wave.getHeight() - wave.getPaddingBottom() - 10;
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, -40 }, { MotionEvent.ACTION_UP, -40 } }) {
            wave.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], x + step[1], y, 0));
        }
        // The drag must move the start and refresh its time label; the saved file is checked
        // against whatever start it reached.
        assertTrue(wave.getClipStart() < 0.25f);
        assertNotEquals(before, startText.getText().toString());

        // Converts the fractional bounds to frame numbers the same way for all 200 frames. For
        // example, a start of 0.2 gives frame 40.
        int start = (int) (200 * wave.getClipStart());
        int count = (int) (200 * (wave.getClipEnd() - wave.getClipStart()));
        Dialog dialog = openSaveDialog(editor);
        EditText input = (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
        input.setText("my clip");
        press(dialog, editor.getString(R.string.dlg_save));
        final File clip = new File(AppPaths.clipDirectory + "my clip.mp3");
        // Saving finishes the editor once the file is written, so waiting on isFinishing orders
        // the byte check after the write.
        waitFor(() -> editor.isFinishing());
        byte[] all = frames(200);
        assertArrayEquals(Arrays.copyOfRange(all, start * FRAME, (start + count) * FRAME), Files.readAllBytes(clip.toPath()));
        boolean listed = false;
        for (Music music : MusicManager.getInstance().getMusicList(MusicSetHelper.getLocalSet(MyApplication.instance))) {
            // The new clip must also appear in the local music set under its path with the typed
            // name as title.
            listed |= clip.getPath().equals(music.getPath()) && "my clip".equals(music.getTitle());
        }
        assertTrue(listed);
    }

    @Test
    public void emptyOrTakenNameKeepsTheSaveDialogOpen() throws Exception {
        ActivityAudioEditor editor = openEditor("named", 100);
        new File(AppPaths.clipDirectory).mkdirs();
        // A pre-existing file makes "taken" an occupied name in the clip folder.
        new File(AppPaths.clipDirectory + "taken.mp3").createNewFile();
        Dialog dialog = openSaveDialog(editor);
        EditText input = (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
        input.setText("");
        press(dialog, editor.getString(R.string.dlg_save));
        assertTrue(dialog.isShowing());
        // An empty name must show the input error toast and leave the dialog open.
        assertEquals(editor.getString(R.string.equize_edit_input_error), ShadowToast.getTextOfLatestToast());
        input.setText("taken");
        press(dialog, editor.getString(R.string.dlg_save));
        assertTrue(dialog.isShowing());
        assertEquals(editor.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        // Neither rejected name may close the editor.
        assertFalse(editor.isFinishing());
    }
}
