/*
 * Each test adds one widget through ShadowAppWidgetManager, taps its buttons or list rows, and
 * reads the widget view again. The @Before method puts two songs in the library with media info
 * for Robolectric's media player, creates one MusicPlayService and starts playing the whole list.
 * Widget clicks only record service intents, so deliver passes each to that same service, and
 * flush then waits for the widget task executor and idles the main looper before the next
 * assertion. tapRow does the host's work for collection widgets by building rows from the widget's
 * RemoteViewsService.
 */
package com.prisario.music.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.prisario.music.entity.Effect;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.WidgetEqualizerService;
import com.prisario.music.service.WidgetMusicService;
import com.prisario.music.util.AppSettings;
import com.prisario.music.widget.Widget4x1Provider;
import com.prisario.music.widget.Widget4x2Provider;
import com.prisario.music.widget.Widget4x4Provider;
import com.prisario.music.widget.WidgetEqualizerProvider;
import com.prisario.music.widget.WidgetListProvider;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each home-screen widget as the host shows it, with two songs in the queue and the first playing;
 * its buttons go to the real MusicPlayService.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * State shared by the helpers: the shadow widget host, the single service that every delivered
	 * intent goes to, and the id of the widget added last, which widget() and press() read.
	 */
	private Application app;
	private ShadowAppWidgetManager host;
	private ServiceController<MusicPlayService> service;
	private int widgetId;

	@Before
	public void playSongs() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = shadowOf(AppWidgetManager.getInstance(app));
		for (int i = 1; i <= 2; i++) {
			Music music = new Music();
			music.setPath("/sdcard/Music/song" + i + ".mp3");
			music.setTitle("Song " + i);
			music.setArtist("Singer " + i);
			music.setAlbum("Album");
			MusicManager.getInstance().insertMusic(music);
			// Robolectric's media player needs info for each path before that path can be
			// prepared: 60000 ms of duration and 0 ms of preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// Created before any intent is sent, so the play that follows and every later command
		// reach this one instance.
		service = Robolectric.buildService(MusicPlayService.class).create();
		MusicPlayService.play(app, MusicManager.getInstance().getMusicSet(-1), null);
		deliver();
	}

	/** Hands the started service intents to the service, as Android would. */
	private void deliver() throws InterruptedException {
		Intent intent;
		// Drains every recorded started service; intents for other services are skipped but still
		// followed by a flush, and the final flush covers the case where none were recorded.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (MusicPlayService.class.getName().equals(intent.getComponent().getClassName())) {
				service.withIntent(intent).startCommand(0, 0);
			}
			flush();
		}
		flush();
	}

	/** Waits for the widget thread's queued updates and runs the main looper. */
	private static void flush() throws InterruptedException {
		// The latch opens only once the empty task has run on the widget executor; the pass runs
		// twice so that work queued while the first looper idle runs also gets to finish. A wait
		// over 5 seconds fails the test.
		for (int i = 0; i < 2; i++) {
			final CountDownLatch latch = new CountDownLatch(1);
			WidgetTaskExecutor.execute(new Runnable() {
				public void run() {
					latch.countDown();
				}
			});
			assertTrue(latch.await(5, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private View add(Class<? extends AppWidgetProvider> provider, int layout) throws InterruptedException {
		// createWidget has the provider build the widget; the flush lets its queued update land
		// before the view is read.
		widgetId = host.createWidget(provider, layout);
		flush();
		return widget();
	}

	private View widget() {
		return host.getViewFor(widgetId);
	}

	/**
	 * The widget view is read again after delivery, so the caller's assertions see the state after
	 * the update.
	 */
	private View press(int button) throws InterruptedException {
		widget().findViewById(button).performClick();
		deliver();
		return widget();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * Compares pictures by the resource id their drawable was created from, which the shadow
	 * records, rather than by pixels.
	 */
	private static int image(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void widget4x1() throws Exception {
		View widget = add(Widget4x1Provider.class, R.layout.widget_4x1);
		assertEquals("Song 1 - Singer 1", text(widget, R.id.widget_tv_small_music_title));
		assertEquals(R.drawable.widget_pause_selector, image(widget, R.id.btnPlay));

		// Play pauses the song started in setup, so the button switches to the play picture.
		widget = press(R.id.btnPlay);
		assertEquals(R.drawable.widget_play_selector, image(widget, R.id.btnPlay));
		widget = press(R.id.btnNext);
		assertEquals("Song 2 - Singer 2", text(widget, R.id.widget_tv_small_music_title));
		widget = press(R.id.btnSkin);
		assertEquals(1, AppSettings.getInstance().getWidget4x1Skin());
		assertEquals(R.drawable.widget_bg_1, shadowOf(widget.findViewById(R.id.widget_4x1_layout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void widget4x2() throws Exception {
		View widget = add(Widget4x2Provider.class, R.layout.widget_4x2);
		assertEquals("Song 1", text(widget, R.id.widget_tv_small_music_title));
		assertEquals("Singer 1", text(widget, R.id.widget_tv_small_music_artist));
		int mode = image(widget, R.id.btnModeList);
		// The icon is compared with the queue's own play mode, so the test holds whatever mode the
		// queue starts in; after the press it must differ and still match the queue.
		assertEquals(MusicPlayService.getPlayer().getQueue().getPlayMode().getIconRes(), mode);

		widget = press(R.id.btnModeList);
		assertTrue(mode != image(widget, R.id.btnModeList));
		assertEquals(MusicPlayService.getPlayer().getQueue().getPlayMode().getIconRes(), image(widget, R.id.btnModeList));
		// On this layout btnModeRandom marks the current song as a favourite, as the favourite
		// check and icon below show, rather than changing the mode.
		widget = press(R.id.btnModeRandom);
		assertTrue(MusicManager.getInstance().isFavourite(MusicPlayService.getPlayer().getQueue().getCurrentMusic().getId()));
		assertEquals(R.drawable.music_play_favourite_gray_selected, image(widget, R.id.btnModeRandom));
		widget = press(R.id.btnSkin);
		assertEquals(1, AppSettings.getInstance().getWidget4x2Skin());
	}

	@Test
	public void widget4x4() throws Exception {
		View widget = add(Widget4x4Provider.class, R.layout.widget_4x4);
		assertEquals("Singer 1", text(widget, R.id.widget_tv_small_music_artist));
		// Next then Previous must come back to Song 1, still playing.
		widget = press(R.id.btnNext);
		widget = press(R.id.btnPrevious);
		assertEquals("Song 1", text(widget, R.id.widget_tv_small_music_title));
		assertEquals(R.drawable.widget_pause_selector, image(widget, R.id.btnPlay));
	}

	/** The host's part of a collection widget: rows built by the widget's service; one is tapped. */
	private void tapRow(Class<? extends RemoteViewsService> rows, int index) throws InterruptedException {
		// A fresh instance of the widget's row service supplies the factory; onCreate runs before
		// any row is asked for.
		final RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(rows).create().get().onGetViewFactory(new Intent());
		factory.onCreate();
		ListView list = (ListView) widget().findViewById(R.id.widget_listview);
		// The adapter wraps the factory so the widget's list shows its real rows; each row is
		// flagged as a collection child, as a host does for collection widgets.
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return factory.getCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return factory.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				RemoteViews row = factory.getViewAt(position);
				row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
				return row.apply(app, parent);
			}
		});
		// Measuring and laying out at 400x800 makes the list create child views, which
		// performItemClick needs for the tapped index.
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 800);
		list.performItemClick(list.getChildAt(index), index, index);
		deliver();
	}

	@Test
	public void listWidget() throws Exception {
		View widget = add(WidgetListProvider.class, R.layout.widget_list);
		assertEquals("Song 1", text(widget, R.id.widget_tv_small_music_title));
		// Row 1 is the second song in the queue; tapping it must switch playback to Song 2 and
		// keep it playing.
		tapRow(WidgetMusicService.class, 1);
		assertEquals("Song 2", text(widget(), R.id.widget_tv_small_music_title));
		assertEquals(R.drawable.widget_pause_selector, image(widget(), R.id.btnPlay));
	}

	@Test
	public void equalizerWidget() throws Exception {
		add(WidgetEqualizerProvider.class, R.layout.widget_equalizer);
		// The preset is read before the tap so its id can be checked against the current effect
		// afterwards.
		Effect preset = EqualizerManager.getInstance().getEffects().get(2);
		tapRow(WidgetEqualizerService.class, 2);
		assertEquals(preset.id, EqualizerManager.getInstance().getCurrentEffect().id);
	}
}
