/*
 * Robolectric tests of the playlist tab and the screens that feed it: creating, filling, renaming,
 * deleting and reordering playlists, batch editing a set, backing up and restoring, and playing
 * from the album picker. Each test has the host scan a temporary folder of four songs and then
 * builds MainActivity. Work done off the main thread is caught up with idle(), host.deliver() or
 * await, which reruns a condition while idling the main looper. The helpers find rows by adapter
 * position and click entries in whichever dialog Robolectric recorded as opened last.
 */
package com.prisario.music.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.prisario.music.service.PlayHost.idle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivitySelectAlbums;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.backup.PlaylistBackup;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.popup.MoreMenuPopup;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.PlayHost;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MainActivity activity;
	private final PlayHost host = new PlayHost();

	/**
	 * The four songs are scanned before MainActivity is built, and one idle runs the activity's
	 * pending main-thread work before a test looks at its views.
	 */
	private void start() throws Exception {
		host.scan(tmp.newFolder("Music"), 100, "Alpha", "Bravo", "Charlie", "Delta");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	/** Waits for work the app hands to its background executors. */
	public static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times, sleeping 10 ms and running pending main-looper tasks between
		// checks so that results posted from background work reach the views; the last assertTrue
		// fails the test if the condition never held.
		for (int i = 0; i < 200 && !done.call(); i++) {
			SystemClock.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private RecyclerView playlistTab() {
		((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(1);
		idle();
		// FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so this
		// finds the page at position 1 without going through the adapter.
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":1");
		return (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row of the adapter position, scrolled into view. */
	static View row(RecyclerView list, int position) {
		((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
		// Idling lets the layout pass bind the rows scrolled to before they are searched.
		idle();
		return child(list, position);
	}

	/**
	 * Searches only the attached children, so it returns null when the position is not laid out,
	 * for example before a reload has bound it.
	 */
	static View child(RecyclerView list, int position) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildViewHolder(list.getChildAt(i)).getAdapterPosition() == position) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Waits until the list (reloaded in the background) shows the text in the row given. */
	static void awaitRow(final RecyclerView list, final int position, final int id, final String expected) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Scrolls again on every poll, because a background reload can rebind rows and
				// move the wanted one.
				View row = row(list, position);
				return row != null && expected.equals(text(row, id));
			}
		});
	}

	/** Clicks the entry of the grid menu dialog on screen whose title is the string given. */
	public static void clickMenu(int titleRes) {
		// Reads the latest dialog Robolectric recorded, so a menu must have been opened just
		// before; each cell is built fresh from the adapter and matched by its view id.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.music_menu_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.getId() == titleRes) {
				grid.performItemClick(cell, i, i);
				idle();
				return;
			}
		}
		// Reached only when no cell matched, failing the test with the id it looked for.
		throw new AssertionError("no menu entry " + titleRes);
	}

	public static void clickListRow(int position) {
		// The row view comes straight from the adapter, since performItemClick only needs a view
		// to pass to the listener.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.music_add_listview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/**
	 * Opens the add-playlist dialog from the button beside the list, types the name and confirms;
	 * host.deliver() then lets the result through before the caller checks names or toasts. An
	 * empty or repeated name yields a toast instead of a playlist.
	 */
	private void createPlaylist(RecyclerView tab, String name) {
		((View) tab.getParent()).findViewById(R.id.add_playlist).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit)).setText(name);
		dialog.findViewById(R.id.dialog_success).performClick();
		host.deliver();
	}

	/**
	 * Lists each set from getMusicSets(false) as name:count; in these tests that holds only the
	 * created playlists, so a fresh library gives [] and Road with one song gives [Road:1].
	 */
	private List<String> playlistNames() {
		List<String> names = new ArrayList<String>();
		for (MusicSet set : MusicManager.getInstance().getMusicSets(false)) {
			names.add(set.getName() + ":" + set.getMusicCount());
		}
		return names;
	}

	@Test
	public void playlistTabListsBuiltInListsAndPlaylistsThatAreCreatedFilledRenamedAndDeleted() throws Exception {
		start();
		RecyclerView tab = playlistTab();
		// Four fixed rows and no playlists yet; row 2 counts all four scanned songs.
		assertEquals(4, tab.getAdapter().getItemCount());
		assertEquals("4 songs", text(row(tab, 2), R.id.music_item_artist));

		// the last song played through (in order, so playback stops) counts at once in "Recently played" and "Most played"
		MusicPlayService.sendAction(activity, "opraton_action_change_mode", 1);
		MusicPlayService.play(activity, new MusicSet(-1), MusicManager.getInstance().getMusicList(new MusicSet(-1)).get(3));
		final RecyclerView built = tab;
		// host.deliver() runs on every poll so that whatever the host has queued keeps flowing
		// while playback runs to its end.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				host.deliver();
				return text(row(built, 1), R.id.music_item_artist).equals("1 songs")
						&& text(row(built, 3), R.id.music_item_artist).equals("1 songs");
			}
		});

		createPlaylist(tab, "");
		assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
		createPlaylist(tab, "Road");
		assertEquals("[Road:0]", playlistNames().toString());
		// The first playlist sits at row 4, right after the four fixed rows.
		awaitRow(tab, 4, R.id.music_item_title, "Road");
		createPlaylist(tab, "Road");
		assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());

		// from a song's menu on the music tab
		((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(2);
		idle();
		RecyclerView songs = (RecyclerView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":2").getView().findViewById(R.id.recyclerview);
		songs.getChildAt(0).findViewById(R.id.music_item_menu).performClick();
		idle();
		// Row 1 of the list dialog opened from the song's menu is the one that puts the song into
		// Road, as the next assertion shows.
		clickMenu(R.string.abc_font_family_body_2_material);
		clickListRow(1);
		host.deliver();
		assertEquals("[Road:1]", playlistNames().toString());

		// from the add-songs screen
		MusicSet road = MusicManager.getInstance().getMusicSets(false).get(0);
		// Road is the only set getMusicSets(false) returns; ticking two more rows and pressing
		// done brings it from one song to three.
		activity.showFragment(MusicSetAddFragment.newInstance(road), true);
		idle();
		RecyclerView picker = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("MusicSetAddFragment")
				.getView().findViewById(R.id.recyclerview);
		picker.getChildAt(1).performClick();
		picker.getChildAt(2).performClick();
		activity.findViewById(R.id.music_add_done).performClick();
		host.deliver();
		assertEquals("[Road:3]", playlistNames().toString());
		// The tab view is looked up again after the add-songs screen, and awaitRow waits for its
		// background reload to show three songs.
		tab = playlistTab();
		awaitRow(tab, 4, R.id.music_item_artist, "3 songs");

		// rename and delete from the set's menu
		row(tab, 4).findViewById(R.id.music_item_menu).performClick();
		idle();
		clickMenu(R.string.list_rename);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.dialog_edit)).setText("Trip");
		rename.findViewById(R.id.dialog_success).performClick();
		host.deliver();
		assertEquals("[Trip:3]", playlistNames().toString());
		awaitRow(tab, 4, R.id.music_item_title, "Trip");

		row(tab, 4).findViewById(R.id.music_item_menu).performClick();
		idle();
		clickMenu(R.string.list_delete);
		// Delete asks for confirmation; the success button of that dialog carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_success).performClick();
		host.deliver();
		assertEquals("[]", playlistNames().toString());
		final RecyclerView rows = tab;
		// Only the four fixed rows remain once the reload reaches the adapter.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getItemCount() == 4;
			}
		});

		// a built-in row opens its songs
		row(tab, 2).performClick();
		idle();
		MusicSetFragment2 opened = (MusicSetFragment2) activity.getSupportFragmentManager().findFragmentByTag("MusicSetFragment2");
		// Row 2 is Recently added, and clicking it opens the built-in set with id -3.
		assertEquals(-3, opened.getMusicSet().getId());
	}

	@Test
	public void draggingAPlaylistReordersTheTabAndSavesTheOrder() throws Exception {
		start();
		RecyclerView tab = playlistTab();
		createPlaylist(tab, "One");
		createPlaylist(tab, "Two");
		assertEquals("[One:0, Two:0]", playlistNames().toString());
		// Two is at row 5, below One at row 4.
		awaitRow(tab, 5, R.id.music_item_title, "Two");

		// Scrolling row 4 to the top keeps row 5 attached, so child(tab, 5) can find it for the
		// drag.
		row(tab, 4);
		// the fixed rows stay: the row cannot pass above the first playlist
		drag(tab, child(tab, 5), 3);
		// Dragging row 5 up three rows would reach row 2, but it stops at row 4, so the saved
		// order becomes Two before One.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return playlistNames().toString().equals("[Two:0, One:0]");
			}
		});
		assertEquals("Two", text(row(tab, 4), R.id.music_item_title));
		assertEquals("Recently added", text(row(tab, 2), R.id.music_item_title));

		// a playlist's own songs
		final MusicSet one = MusicManager.getInstance().getMusicSets(false).get(1);
		ArrayList<Music> two = MusicManager.getInstance().getMusicList(new MusicSet(-1));
		MusicManager.getInstance().addMusicsToPlaylist(two.subList(0, 2), one.getId());
		activity.showFragment(MusicSetFragment2.newInstance(one), true);
		idle();
		RecyclerView songs = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("MusicSetFragment2")
				.getView().findViewById(R.id.recyclerview);
		// Dragging the second song up one row makes it first; the poll checks that the new order
		// reached the stored list, with Bravo on top.
		drag(songs, songs.getChildAt(1), 1);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MusicManager.getInstance().getMusicList(one).get(0).getTitle().equals("Bravo");
			}
		});
	}

	/** Long-presses the row and drags it up by the number of rows given. */
	private static void drag(RecyclerView list, View row, int rows) {
		// The touch starts at the row's centre; y uses the row's top inside the list, matching the
		// list's own touch coordinates.
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding still for 800 ms is long enough for a long press to start the drag before any
		// move.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		// Moves a quarter row per step for 4 * rows + 1 steps: with rows = 3 that is 13 moves
		// ending 3.25 rows above the start, and the release lands 3.5 rows up.
		for (int step = 1; step <= 4 * rows + 1; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900 + step, MotionEvent.ACTION_MOVE, x, y - step * row.getHeight() / 4f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 999, MotionEvent.ACTION_UP, x, y - (rows + 0.5f) * row.getHeight(), 0));
	}

	@Test
	public void batchEditAddsFavouritesRemovesAndShares() throws Exception {
		start();
		// Opens the batch editor on the all-songs set -1 with its four songs.
		Intent intent = new Intent(activity, ActivityEdit.class).putExtra("set", new MusicSet(-1, "Local", 4));
		ActivityEdit edit = Robolectric.buildActivity(ActivityEdit.class, intent).setup().get();
		idle();
		RecyclerView list = (RecyclerView) edit.findViewById(R.id.recyclerview);
		// Rows 0 and 3 are the two songs expected in set 1 afterwards.
		list.getChildAt(0).performClick();
		list.getChildAt(3).performClick();
		// a row ticked while the favourites are still being written is not added with them
		synchronized (MusicManager.class) {
			edit.findViewById(R.id.main_info_favourite).performClick();
			list.getChildAt(2).performClick();
		}
		// Set 1 ends with exactly two songs, those ticked before the favourite button, so the row
		// ticked inside the lock is not among them.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MusicManager.getInstance().getMusicCount(1) == 2;
			}
		});
		host.deliver();

		list.getChildAt(1).performClick();
		edit.findViewById(R.id.main_info_share).performClick();
		Intent chooser = Shadows.shadowOf(edit).getNextStartedActivity();
		// Sharing goes through a chooser that wraps an ACTION_SEND intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// Reopens the editor on set 1 itself: its two songs are listed and the favourite button is
		// disabled there.
		intent.putExtra("set", MusicManager.getInstance().getMusicSet(1));
		edit = Robolectric.buildActivity(ActivityEdit.class, intent).setup().get();
		idle();
		list = (RecyclerView) edit.findViewById(R.id.recyclerview);
		assertEquals(2, list.getAdapter().getItemCount());
		assertFalse(edit.findViewById(R.id.main_info_favourite).isEnabled());
		list.getChildAt(0).performClick();
		// Deleting the ticked song removes it from set 1 and from the open list; row 0 of the
		// playlist tab then counts the one left.
		edit.findViewById(R.id.main_info_delete).performClick();
		host.deliver();
		assertEquals(1, MusicManager.getInstance().getMusicCount(1));
		assertEquals(1, list.getAdapter().getItemCount());
		awaitRow(playlistTab(), 0, R.id.music_item_artist, "1 songs");
	}

	@Test
	public void backupRestoreAndDeleteEmptyPlaylists() throws Exception {
		start();
		RecyclerView tab = playlistTab();
		createPlaylist(tab, "Kept");
		createPlaylist(tab, "Empty");
		// Kept is index 0; it gets the first two songs, because clearing subList(2, 4) drops the
		// last two from the list returned.
		final MusicSet kept = MusicManager.getInstance().getMusicSets(false).get(0);
		ArrayList<Music> two = MusicManager.getInstance().getMusicList(new MusicSet(-1));
		two.subList(2, 4).clear();
		MusicManager.getInstance().addMusicsToPlaylist(two, kept.getId());

		View anchor = activity.findViewById(R.id.main_viewpager);
		new MoreMenuPopup(activity).show(anchor);
		// Each MoreMenuPopup action is reached through the content view of the latest popup
		// window.
		latestPopup().findViewById(R.id.more_backup).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PlaylistBackup.listBackups().size() == 1;
			}
		});

		new MoreMenuPopup(activity).show(anchor);
		// Only Empty has no songs, so deleting empty playlists leaves Kept with its two.
		latestPopup().findViewById(R.id.more_delete_empty).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return playlistNames().toString().equals("[Kept:2]");
			}
		});
		// Kept is removed so that the restore below has to bring back both playlists.
		MusicManager.getInstance().deleteMusicSet(kept);
		assertEquals("[]", playlistNames().toString());

		new MoreMenuPopup(activity).show(anchor);
		// while the backups are read, the list and its adapter agree: the adapter changes with its notify
		CountDownLatch reading = new CountDownLatch(1);
		// Queues a task that blocks on the latch for up to five seconds, holding the executor
		// while the recovery dialog opens.
		WidgetTaskExecutor.execute(new FutureTask<>(() -> reading.await(5, TimeUnit.SECONDS)));
		latestPopup().findViewById(R.id.more_recovery).performClick();
		idle();
		final ListView backups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.music_add_listview);
		reading.countDown();
		// After the latch is released, read.get() blocks until a no-op task handed to the same
		// executor has run.
		FutureTask<Void> read = new FutureTask<>(() -> null);
		WidgetTaskExecutor.execute(read);
		read.get();
		// ListView keeps its own item count, and at this point it must equal the adapter's.
		assertEquals(backups.getCount(), backups.getAdapter().getCount());
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backups.getAdapter().getCount() == 1;
			}
		});
		// Picking the one backup brings back both playlists with the counts they had when backed
		// up.
		backups.performItemClick(backups.getAdapter().getView(0, null, backups), 0, 0);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return playlistNames().toString().equals("[Kept:2, Empty:0]");
			}
		});
	}

	private static View latestPopup() {
		// The application shadow records the last PopupWindow shown.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	@Test
	public void selectAlbumsPicksASetThenASongToPlay() throws Exception {
		start();
		ActivitySelectAlbums select = Robolectric.buildActivity(ActivitySelectAlbums.class).setup().get();
		// the sets and then the set's songs load on the background executor before the lists show them
		LibraryTabsTest.idle();
		RecyclerView sets = (RecyclerView) select.findViewById(R.id.select_albums_recycler);
		// Row 0 of the set list counts all four scanned songs.
		assertEquals("4 songs", text(sets.getChildAt(0), R.id.list_local_artist));
		// Clicking the banner opens the set's songs in SetMusicFragment.
		select.findViewById(R.id.list_local_banner).performClick();
		LibraryTabsTest.idle();
		RecyclerView songs = (RecyclerView) select.getSupportFragmentManager().findFragmentByTag("SetMusicFragment")
				.getView().findViewById(R.id.recyclerview);
		assertEquals(4, songs.getAdapter().getItemCount());
		// The third row is Charlie, the third scanned song, and it becomes the queue's current
		// song.
		songs.getChildAt(2).performClick();
		host.deliver();
		assertEquals("Charlie", MusicPlayService.getPlayer().getQueue().getCurrentMusic().getTitle());
		// The queue panel in MainActivity shows as many rows as the player's queue holds.
		assertEquals(MusicPlayService.getPlayer().getQueue().size(),
				((ListView) activity.findViewById(R.id.panel_queue_list)).getAdapter().getCount());
	}
}
