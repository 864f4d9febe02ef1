/*
 * Drives `MusicPlayService` through the same inputs a user has and asserts on the player, queue,
 * panel and notification. `PlayHost` scans three 4-second songs and hosts the service; `deliver`
 * runs after each command so the service has handled it before assertions. Time is advanced with
 * the main looper shadow, so play-outs, sleep timers and focus pauses run without real waiting.
 * `setMode` sends the mode change action with a raw mode number, and each test sets the mode it
 * relies on before playing.
 */
package com.prisario.music.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lockscreen.MusicPlayer;
import com.prisario.music.model.lockscreen.MusicQueue;
import com.prisario.music.util.AppSettings;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player as the user drives it from the panel, the notification, a media key and the sleep
 * timer, with three scanned 4-second songs (sorted Alpha, Bravo, Charlie).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PlayHost host;
	private List<Music> songs;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		host = new PlayHost();
		// Songs are returned in scan order, and the tests index them as Alpha, Bravo, Charlie.
		songs = host.scan(tmp.newFolder("Music"), 4000, "Alpha", "Bravo", "Charlie");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.deliver();
	}

	private static MusicPlayer player() {
		return MyApplication.instance.getPlayer();
	}

	private static String current() {
		return MyApplication.instance.getCurrentMusic().getTitle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		host.deliver();
	}

	private void setMode(int mode) {
		MusicPlayService.sendAction(activity, "opraton_action_change_mode", mode);
		host.deliver();
	}

	/** Lets the current song play to its end. */
	private void playOut() {
		// 4100 ms covers the 4000 ms song plus a margin so its completion and the next step have
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		host.deliver();
	}

	private View notificationView() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// Exactly one notification must be up; its RemoteViews are inflated into a throwaway
		// FrameLayout so tests can read and click its views.
		assertEquals(1, shown.size());
		return shown.get(0).contentView.apply(activity, new FrameLayout(activity));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingASongPlaysItInPanelAndNotification() {
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":2");
		// Row 1 of the songs tab is "Bravo", because rows follow the sorted order.
		View row = ((RecyclerView) page.getView().findViewById(R.id.recyclerview)).getChildAt(1);
		row.performClick();
		host.deliver();
		assertTrue(player().isPlaying());
		assertEquals("Bravo", current());
		assertEquals("Bravo", text(activity.getWindow().getDecorView(), R.id.panel_title));
		assertEquals("Bravo", text(notificationView(), R.id.notify_text));
	}

	@Test
	public void panelPausesStepsAndSeeks() {
		// Mode 1 is set first so the next and previous steps below follow the order Alpha, Bravo,
		// Charlie.
		setMode(1);
		click(R.id.panel_play_pause);
		assertTrue(player().isPlaying());
		assertEquals("Alpha", current());
		click(R.id.panel_play_pause);
		assertFalse(player().isPlaying());
		click(R.id.panel_next);
		assertEquals("Bravo", current());
		assertTrue(player().isPlaying());
		click(R.id.panel_previous);
		assertEquals("Alpha", current());

		View bar = activity.findViewById(R.id.panel_progress);
		// Tapping the middle of the 4000 ms bar should seek to about 2000 ms, and the 1000 to 3000
		// range allows for rounding and touch handling.
		float x = bar.getWidth() / 2f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		PlayHost.idle();
		int position = player().getPosition();
		assertTrue("position " + position, position > 1000 && position < 3000);
	}

	@Test
	public void eachPlayModeMovesOnAsTheQueueSays() {
		setMode(0);
		click(R.id.panel_play_pause);
		// In mode 0 the ended song starts again, so Alpha is current and still playing.
		playOut();
		assertEquals("Alpha", current());
		assertTrue(player().isPlaying());

		setMode(2);
		// In mode 2, previous from the first song wraps to Charlie, and Charlie's end wraps on to
		// Alpha.
		click(R.id.panel_previous);
		assertEquals("Charlie", current());
		playOut();
		assertEquals("Alpha", current());

		setMode(1);
		click(R.id.panel_previous);
		// In mode 1 the last song ends playback instead of wrapping, so Charlie stays current and
		// paused.
		playOut();
		assertEquals("Charlie", current());
		assertFalse(player().isPlaying());

		setMode(3);
		click(R.id.panel_play_pause);
		Set<String> heard = new HashSet<String>();
		// In mode 3, three play-outs must reach three different songs while playback keeps going.
		for (int i = 0; i < 3; i++) {
			playOut();
			heard.add(current());
		}
		assertEquals(3, heard.size());
		assertTrue(player().isPlaying());
	}

	@Test
	public void shuffleStaysInsideAQueueThatShrank() {
		click(R.id.panel_play_pause);
		setMode(3);
		MusicQueue queue = player().getQueue();
		// The same song is listed twice, so removal must cope with duplicates and still leave two
		// songs.
		queue.removeMusic(Arrays.asList(songs.get(2), songs.get(2)), true);
		assertEquals(2, queue.size());
		for (int i = 0; i < 6; i++) {
			if (i == 3) {
				// Shrinking to one song after three steps checks that shuffle recomputes its
				// range; the index must stay inside the queue after every next.
				queue.retainMusic(new ArrayList<Music>(songs.subList(0, 1)));
			}
			queue.next();
			assertTrue("index " + queue.getCurrentIndex(), queue.getCurrentIndex() < queue.size());
		}
	}

	@Test
	public void mediaKeyReachesThePlayer() {
		setMode(1);
		click(R.id.panel_play_pause);
		// A media button broadcast with a next key must skip to Bravo, and the headset hook key
		// must pause.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
		host.deliver();
		assertEquals("Bravo", current());
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
		host.deliver();
		assertFalse(player().isPlaying());
	}

	@Test
	public void sleepTimerPausesWhenItRunsOut() {
		click(R.id.panel_play_pause);
		click(R.id.panel_more);
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_sleep).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.sleep_item_custom_edit)).setText("1");
		dialog.findViewById(R.id.dialog_success).performClick();
		assertEquals(1, AppSettings.getInstance().getSleepMinutes());
		assertNotNull(activity.getSleepTimeText());

		// At 50 seconds, playback still runs; the next 10 seconds reach the minute, after which
		// the player pauses and the label is cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		host.deliver();
		assertTrue(player().isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		host.deliver();
		assertFalse(player().isPlaying());
		assertNull(activity.getSleepTimeText());
	}

	@Test
	public void exitFromTheNotificationStopsPlaybackAndClosesScreens() {
		click(R.id.panel_play_pause);
		MusicPlayer playing = player();
		AppSettings settings = AppSettings.getInstance();
		notificationView().findViewById(R.id.notify_exit).performClick();
		host.deliver();
		// The player reference is taken before exit so its released flag can be checked after the
		// service is gone.
		assertTrue(playing.released);
		assertNull(host.service);
		assertTrue(activity.isFinishing());
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());
		// The resume state saved on exit starts with the id of the song that was playing, Alpha.
		assertEquals(songs.get(0).getId(), settings.getResumeState()[0]);
	}

	@Test
	public void focusLossPausesTheMediaUntilFocusComesBack() {
		click(R.id.panel_play_pause);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		// A transient loss must freeze the position for the next second, and regaining focus must
		// let it advance again.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		int position = player().getPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(position, player().getPosition());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(player().getPosition() > position);
	}
}
