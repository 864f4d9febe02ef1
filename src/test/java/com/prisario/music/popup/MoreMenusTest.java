/*
 * Drives every overflow menu of the main screen and checks where each entry leads. `start` writes
 * two 4-second WAV songs into a temporary folder, serves it as the media store, imports it and
 * builds `MainActivity`. `PlayHost` stands in for the play service, and `deliver` is called after
 * each step that may command it. A test gets a menu as a Runnable that opens a popup; `open`,
 * `pick`, `assertOpens` and `assertExits` then tap one entry at a time and check the started
 * activity, dialog, popup or exit. The last test changes settings on `SettingActivity` and checks
 * that the app and the open main screen follow.
 */
package com.prisario.music.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.prisario.music.service.PlayHost.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisario.ads.RateDialog;
import com.prisario.music.FolderMediaStore;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivitySelectAlbums;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.MusicSetFragment2;
import com.prisario.music.activity.fragment.PlaylistFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicImporter;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.theme.PinkTheme;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.PlayHost;
import com.prisario.music.util.AppSettings;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Each entry of each overflow menu, tapped on the running main screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenusTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Built once per test in start. Other tests read views from it after actions on other screens.
	 */
	private MainActivity activity;
	/**
	 * Shadow of the application, used to read the latest popup window and the started services.
	 */
	private ShadowApplication app;
	private final PlayHost host = new PlayHost();

	@Before
	public void start() throws Exception {
		File dir = tmp.newFolder("Music");
		FolderMediaStore.writeWav(new File(dir, "0.wav"), 4000, "Rain", "Band", "Album", "Pop");
		FolderMediaStore.writeWav(new File(dir, "1.wav"), 4000, "Sun", "Band", "Album", "Pop");
		FolderMediaStore.serve(dir);
		MusicImporter.importFromMediaStore(RuntimeEnvironment.getApplication());
		// Importing before the activity is built lets the screen find both songs when it first
		// loads.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		app = shadowOf(RuntimeEnvironment.getApplication());
		host.deliver();
	}

	@After
	public void stop() {
		// An exit test may already have stopped the service, so it is destroyed only when still
		// held.
		if (host.service != null) {
			host.service.destroy();
		}
	}

	private View open(Runnable opener) {
		opener.run();
		// Popups appear through posted work, so the looper is drained before reading the latest
		// popup window.
		idle();
		return app.getLatestPopupWindow().getContentView();
	}

	private void pick(Runnable opener, int entry) {
		open(opener).findViewById(entry).performClick();
		// Delivers whatever the entry sent to the play service before the caller asserts on the
		// player or queue.
		host.deliver();
	}

	private void assertOpens(Runnable opener, int entry, Class<?> screen) {
		pick(opener, entry);
		// Each entry must start exactly the given screen, read from the next started activity
		// intent.
		assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Exit asks first; the prompt's exit button stops the player and closes every screen. */
	private void assertExits(Runnable opener, int entry) {
		pick(opener, entry);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof RateDialog && prompt.isShowing());
		assertNotNull(host.service);
		// Pressing exit on the rate prompt must stop the service, which host.service then reports
		// as null.
		prompt.findViewById(R.id.adv_rate_exit).performClick();
		host.deliver();
		assertTrue(activity.isFinishing());
		assertEquals(null, host.service);
	}

	/**
	 * Pages the main ViewPager to the given tab and returns the overflow button shown for it.
	 */
	private View page(int index) {
		((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(index);
		idle();
		return activity.findViewById(R.id.music_more);
	}

	/**
	 * Wraps a tap on a view as a menu opener so the same view can reopen its menu for each entry.
	 */
	private Runnable click(final View view) {
		return () -> view.performClick();
	}

	/**
	 * Shows a `MusicSetFragment2` for the set and returns a tap on that fragment's own overflow
	 * button, found by its fragment tag.
	 */
	private Runnable setMenu(MusicSet set) {
		activity.showFragment(MusicSetFragment2.newInstance(set), true);
		idle();
		return click(activity.getSupportFragmentManager().findFragmentByTag("MusicSetFragment2").getView()
				.findViewById(R.id.music_more));
	}

	@Test
	public void mainMenu() throws Exception {
		// Tab 2 holds the songs; shuffle all must switch the queue to a random mode and set the
		// current set.
		Runnable songs = click(page(2));
		pick(songs, R.id.more_shuffle_all);
		assertTrue(MusicPlayService.getPlayer().getQueue().getPlayMode().isRandom());
		assertEquals(-1, MyApplication.instance.getCurrentSet().getId());
		assertOpens(songs, R.id.more_betch_edit, ActivityEdit.class);
		pick(songs, R.id.more_sort_by);
		// Sort by opens a second popup, so the sort entry is looked up in the newest popup window.
		assertNotNull(app.getLatestPopupWindow().getContentView().findViewById(R.id.sort_artist));
		Runnable lists = click(page(1));
		pick(lists, R.id.more_recovery);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.music_add_listview));
		assertOpens(lists, R.id.more_equalizer, ActivityEqualizer.class);
		assertOpens(lists, R.id.more_setting, SettingActivity.class);
		assertExits(lists, R.id.more_exit);
	}

	@Test
	public void songListMenu() throws Exception {
		// A song set opened from set -3, whose menu runs the same entries as the main menu plus
		// enqueue and add-to.
		Runnable recent = setMenu(MusicManager.getInstance().getMusicSet(-3));
		int queued = MusicPlayService.getPlayer().getQueue().size();
		pick(recent, R.id.more_enqueue);
		// Enqueue adds each song of the set, so the queue grows by the two scanned songs.
		assertEquals(queued + 2, MusicPlayService.getPlayer().getQueue().size());
		pick(recent, R.id.more_add_to);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.music_add_listview));
		pick(recent, R.id.more_shuffle_all);
		assertEquals(-3, MyApplication.instance.getCurrentSet().getId());
		assertOpens(recent, R.id.more_betch_edit, ActivityEdit.class);
		pick(recent, R.id.more_sort_by);
		assertNotNull(app.getLatestPopupWindow().getContentView().findViewById(R.id.sort_artist));
		assertOpens(recent, R.id.more_equalizer, ActivityEqualizer.class);
		assertOpens(recent, R.id.more_setting, SettingActivity.class);
		// Add songs appears on a playlist's menu, so a fresh playlist named "Mine" gets its own
		// menu for that entry.
		pick(setMenu(MusicManager.getInstance().findOrCreatePlaylist("Mine")), R.id.more_add_songs);
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MusicSetAddFragment"));
		assertExits(recent, R.id.more_exit);
	}

	@Test
	public void playlistPageMenu() throws Exception {
		final View more = page(1);
		// FragmentPagerAdapter tags pages "android:switcher:<pager id>:<position>", which finds
		// the fragment behind tab 1.
		final PlaylistFragment playlists = (PlaylistFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":1");
		// The menu is opened through the fragment's own onClick with the tab's overflow button.
		Runnable menu = () -> playlists.onClick(more);
		assertOpens(menu, R.id.more_equalizer, ActivityEqualizer.class);
		assertOpens(menu, R.id.more_setting, SettingActivity.class);
		assertExits(menu, R.id.more_exit);
	}

	@Test
	public void albumMenu() throws Exception {
		final View more = page(3);
		// Tab 3 menu built directly from `MorePopup` for set -5, which offers sort and view-as
		// popups of its own.
		Runnable menu = () -> new MorePopup(activity, -5).show(more);
		pick(menu, R.id.more_sort_by);
		assertNotNull(app.getLatestPopupWindow().getContentView().findViewById(R.id.sort_album_year));
		pick(menu, R.id.more_view_as);
		assertNotNull(app.getLatestPopupWindow().getContentView().findViewById(R.id.view_as_grid));
		assertOpens(menu, R.id.more_equalizer, ActivityEqualizer.class);
		assertOpens(menu, R.id.more_setting, SettingActivity.class);
		assertExits(menu, R.id.more_exit);
	}

	@Test
	public void playerMenu() throws Exception {
		// The player panel's menu, whose entries carry separate menu_ ids.
		Runnable menu = click(activity.findViewById(R.id.panel_more));
		assertOpens(menu, R.id.menu_equalizer, ActivityEqualizer.class);
		assertOpens(menu, R.id.menu_scan, ScanMusicActivity.class);
		assertOpens(menu, R.id.menu_setting, SettingActivity.class);
		pick(menu, R.id.menu_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share text is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Try this music player: https://"));
		pick(menu, R.id.menu_skin);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.theme_pink));
		pick(menu, R.id.menu_sleep);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sleep_item_10));
		// Clears earlier started services so the next started service is the one this toggle
		// sends.
		app.clearStartedServices();
		boolean shown = AppSettings.getInstance().isDeskLrcEnabled();
		open(menu).findViewById(R.id.menu_desk_lrc).performClick();
		// The desk lyrics entry flips the stored setting and starts `DeskLrcService`.
		assertEquals(!shown, AppSettings.getInstance().isDeskLrcEnabled());
		assertEquals(DeskLrcService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertExits(menu, R.id.menu_exit);
	}

	@Test
	public void queueMenu() throws Exception {
		// Starts playback of set -1 so the queue menu has songs to act on.
		MusicPlayService.play(activity, new MusicSet(-1), null);
		host.deliver();
		Runnable menu = click(activity.findViewById(R.id.panel_queue_more));
		assertOpens(menu, R.id.more_add_songs, ActivitySelectAlbums.class);
		pick(menu, R.id.more_add_to);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.music_add_listview));
		pick(menu, R.id.more_delete_empty);
		// Confirming the dialog empties the queue; the dialog_success view is its confirm button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_success).performClick();
		host.deliver();
		assertTrue(MusicPlayService.getPlayer().getQueue().isEmpty());
		activity.findViewById(R.id.panel_play_pause).performClick();
		host.deliver();
		// With an empty queue, play must still start a song and show "Rain" in the panel title.
		assertEquals("Rain", ((TextView) activity.findViewById(R.id.panel_title)).getText().toString());
	}

	@Test
	public void settingsScreenChangesWhatTheAppFollows() throws Exception {
		// A separate settings screen is built while the main activity from start stays alive, so
		// changes can be seen there.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox lrc = (CheckBox) settings.findViewById(R.id.setting_desk_lrc);
		CheckBox clip = (CheckBox) settings.findViewById(R.id.setting_clip_warning);
		assertEquals(AppSettings.getInstance().isDeskLrcEnabled(), lrc.isChecked());
		app.clearStartedServices();
		lrc.performClick();
		assertEquals(lrc.isChecked(), AppSettings.getInstance().isDeskLrcEnabled());
		// Toggling desk lyrics must both store the new state and start a service with that action
		// string.
		assertEquals("desk_lrc_action_preference", app.getNextStartedService().getAction());
		assertEquals(AppSettings.getInstance().shouldShowClipWarning(), clip.isChecked());
		clip.performClick();
		assertEquals(clip.isChecked(), AppSettings.getInstance().shouldShowClipWarning());
		settings.findViewById(R.id.setting_theme).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.theme_pink).performClick();
		assertTrue(MyApplication.instance.theme instanceof PinkTheme);
		// After picking the pink theme, the already open main screen must recolour its title with
		// the theme's black color.
		assertEquals(MyApplication.instance.theme.getBlackColor(),
				((TextView) activity.findViewById(R.id.music_title)).getCurrentTextColor());
	}
}
