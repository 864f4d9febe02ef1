/*
 * Fills a temporary Music folder with generated WAVs, imports them and opens MainActivity. It then
 * works through the music list with its sort menu and index bar, the set tabs and folder tab, and
 * an empty library with tab restore. Background loads run on WidgetTaskExecutor, and intents to
 * the playback service go through a PlayHost. So each step is followed by idle or
 * runStartedServices before anything is read.
 */
package com.prisario.music.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.FolderMediaStore;
import com.prisario.music.model.data.MusicImporter;
import com.prisario.music.service.PlayHost;
import com.prisario.music.util.AppSettings;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.widget.library.DensityUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {
	/**
	 * Twenty distinct titles in A to T order, so start can take at most twenty songs.
	 */
	private static final String[] WORDS = { "Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf", "Hotel",
			"India", "Juliet", "Kilo", "Lima", "Mike", "November", "Oscar", "Papa", "Quebec", "Romeo", "Sierra", "Tango" };
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MainActivity activity;
	private final PlayHost host = new PlayHost();

	private ActivityController<MainActivity> start(int songs) throws Exception {
		File dir = tmp.newFolder("Music");
		// With 20 songs, Alpha Band is the artist of song 19 (Tango). With six songs, songs 0 and
		// 3 share Album 0, songs 0 to 3 are Jazz, and the even and odd folders hold three songs
		// each.
		for (int i = 0; i < songs; i++) {
			// artists run backwards from the titles; albums, genres and folders come in groups
			FolderMediaStore.writeWav(new File(dir, (i % 2 == 0 ? "even/" : "odd/") + i + ".wav"), 100, WORDS[i],
					WORDS[songs - 1 - i] + " Band", "Album " + (i % 3), i < 4 ? "Jazz" : "Pop");
		}
		FolderMediaStore.serve(dir);
		MusicImporter.importFromMediaStore(RuntimeEnvironment.getApplication());
		AppSettings.getInstance().setMusicSortKey("title");
		AppSettings.getInstance().setMusicSortReverse(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return controller;
	}

	/**
	 * Lets the background loads finish and the main looper run their results, layout included.
	 */
	public static void idle() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			// Each round posts a marker task, waits up to ten seconds for it to run, then advances
			// the main looper by 100 ms. The await result is ignored, so an executor that never
			// runs the task only costs the wait.
			final CountDownLatch done = new CountDownLatch(1);
			WidgetTaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					done.countDown();
				}
			});
			done.await(10, TimeUnit.SECONDS);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * Android would start the service for the intents the app sends; this delivers them to it.
	 */
	private void runStartedServices() throws InterruptedException {
		host.deliver();
		idle();
	}

	private ViewPager pager() {
		return (ViewPager) activity.findViewById(R.id.main_viewpager);
	}

	private View page(int index) throws InterruptedException {
		pager().setCurrentItem(index);
		idle();
		// The fragment is found by its "android:switcher:<pager id>:<position>" tag. If no
		// fragment carries that tag the lookup gives null, and getView throws.
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + index);
		return fragment.getView();
	}

	private void clickMenu(int... ids) throws InterruptedException {
		activity.findViewById(R.id.music_more).performClick();
		// Each id is looked up in the newest popup, so a list of ids opens a menu entry and then
		// clicks inside the popup it brings up.
		for (int id : ids) {
			PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(id).performClick();
			idle();
		}
	}

	private static String rowTitle(RecyclerView list, int child) {
		return ((TextView) list.getChildAt(child).findViewById(R.id.music_item_title)).getText().toString();
	}

	@Test
	public void musicTabListsSongsInTheChosenOrderAndTheIndexBarJumps() throws Exception {
		start(WORDS.length);
		RecyclerView list = (RecyclerView) page(2).findViewById(R.id.recyclerview);
		// The adapter holds one more row than there are songs.
		assertEquals(WORDS.length + 1, list.getAdapter().getItemCount());
		assertEquals("Alpha", rowTitle(list, 0));
		assertEquals("Bravo", rowTitle(list, 1));

		clickMenu(R.id.more_sort_by, R.id.sort_artist);
		runStartedServices();
		assertEquals("artist", AppSettings.getInstance().getMusicSortKey());
		// Sorting by artist puts Alpha Band first, which belongs to song 19, so the first row's
		// title is WORDS[19], Tango.
		assertEquals(WORDS[WORDS.length - 1], rowTitle(list, 0));

		View bar = page(2).findViewById(R.id.recyclerview_index);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// the bar's slots are "#", "A".."Z", one text line each; "J" is slot 10 (Kilo by Juliet Band, row 10 after the ad)
		float slot = DensityUtils.spToPx(activity, 16) + DensityUtils.dpToPx(activity, 4);
		// 10.5 slots down is the middle of slot 10. Juliet is WORDS[9], the artist of song 10
		// because 19 − 10 = 9, and that song is Kilo.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, slot * 10.5f, 0));
		idle();
		int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
		assertEquals("Kilo", rowTitle(list, 0));
		assertEquals(10, first);

		// a bar that was sized before it had letters still places them when they come
		RecyclerIndexBar fresh = new RecyclerIndexBar(activity);
		fresh.setTextSize(16);
		fresh.layout(0, 0, bar.getWidth(), (int) (slot * 20));
		fresh.setIndexStrings(Arrays.asList("A", "K"));
		fresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, slot * 11.5f, 0));
		assertEquals("K", ReflectionHelpers.getField(fresh, "currentLetter"));
	}

	@Test
	public void setTabsListTheirSetsWithCountsAndOpenTheirSongs() throws Exception {
		start(6);
		// Each pair is a tab index and its expected number of sets. The counts 3, 6 and 2 match
		// the three album names, the six distinct artists and the two genres that six songs
		// produce.
		int[][] tabs = { { 3, 3 }, { 4, 6 }, { 6, 2 } };
		for (int[] tab : tabs) {
			GridView grid = (GridView) page(tab[0]).findViewById(R.id.music_set_grid);
			assertEquals(tab[1], grid.getAdapter().getCount());
			View row = grid.getChildAt(0);
			// The first cell's count text is read before the cell is opened, and it must equal the
			// number of rows in the song list that opens.
			String count = ((TextView) row.findViewById(R.id.music_item_artist)).getText().toString();
			grid.performItemClick(row, 0, 0);
			idle();
			MusicSetFragment2 songs = (MusicSetFragment2) activity.getSupportFragmentManager().findFragmentByTag("MusicSetFragment2");
			int shown = ((RecyclerView) songs.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount();
			assertEquals(shown + " songs", count);
			activity.onBackPressed();
			idle();
		}
		clickMenu(R.id.more_view_as, R.id.view_as_grid);
		assertEquals(3, ((GridView) page(6).findViewById(R.id.music_set_grid)).getNumColumns());
		// The grid choice shows three columns on tab 6, and the view mode read back for -8 becomes
		// 1.
		assertEquals(1, AppSettings.getInstance().getViewMode(-8));

		RecyclerView folders = (RecyclerView) page(5).findViewById(R.id.recyclerview);
		// There are two folders, and "even" holds songs 0, 2 and 4, hence three rows once it is
		// opened.
		assertEquals(2, folders.getAdapter().getItemCount());
		assertEquals("even", rowTitle(folders, 0));
		folders.getChildAt(0).performClick();
		idle();
		MusicSetFragment2 songs = (MusicSetFragment2) activity.getSupportFragmentManager().findFragmentByTag("MusicSetFragment2");
		assertEquals(3, ((RecyclerView) songs.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
		assertNotNull(((ImageView) songs.getView().findViewById(R.id.music_back)).getDrawable());
	}

	@Test
	public void anEmptyLibraryShowsTheEmptyViewsAndTheLastTabIsRemembered() throws Exception {
		ActivityController<MainActivity> controller = start(0);
		// Page 5 is visited last, which is why the restarted activity must open on it.
		for (int tab : new int[] { 2, 3, 5 }) {
			assertEquals(View.VISIBLE, page(tab).findViewById(R.id.layout_list_empty).getVisibility());
		}
		// The new activity is built without the saved bundle, so page 5 must come from the stored
		// pager index.
		controller.pause().saveInstanceState(new android.os.Bundle()).stop().destroy();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertEquals(5, pager().getCurrentItem());
		assertTrue(AppSettings.getInstance().getPagerIndex() == 5);
	}
}
