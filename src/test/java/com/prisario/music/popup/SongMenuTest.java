/*
 * Tests the per-song menu grid, the album artwork entry and the search screen on a library of
 * three short scanned WAV songs. `start` builds the library and `MainActivity`; `songMenu` opens
 * the menu of the first row on the songs tab and taps the entry whose cell id equals a title
 * string id. Each step then checks the started activity intent, the play queue, the playlists or
 * the files on disk. Helpers from `PlaylistsTest` are used for playlist rows, menus, waiting and
 * reading row text.
 */
package com.prisario.music.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.prisario.music.service.PlayHost.idle;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.prisario.music.activity.ActivityAlbumGetter;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityLrcBrowse;
import com.prisario.music.activity.ActivityYoutubeWeb;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.fragment.PlaylistsTest;
import com.prisario.music.activity.fragment.SearchFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.FolderMediaStore;
import com.prisario.music.model.data.MusicImporter;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.PlayHost;
import com.prisario.music.util.ObjectCache;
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

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MainActivity activity;
	private final PlayHost host = new PlayHost();
	private File dir;

	/**
	 * Writes 0.wav to 2.wav with titles in that order, so "Brain Storm" is 2.wav, then serves,
	 * imports and builds the main screen.
	 */
	private void start() throws Exception {
		dir = tmp.newFolder("Music");
		String[] titles = { "Rain", "Sun", "Brain Storm" };
		for (int i = 0; i < titles.length; i++) {
			FolderMediaStore.writeWav(new File(dir, i + ".wav"), 100, titles[i], "Band", "Album " + i, "Pop");
		}
		FolderMediaStore.serve(dir);
		MusicImporter.importFromMediaStore(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	/**
	 * Returns the root view of the pager fragment at index, found through the FragmentPagerAdapter
	 * tag format.
	 */
	private View page(int index) {
		((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(index);
		idle();
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + index).getView();
	}

	/** Opens the menu of the first song of the music tab ("Brain Storm") and picks an entry. */
	private void songMenu(int titleRes) {
		RecyclerView songs = (RecyclerView) page(2).findViewById(R.id.recyclerview);
		songs.getChildAt(0).findViewById(R.id.music_item_menu).performClick();
		idle();
		// Cells are made from the adapter rather than read from the grid, so entries scrolled out
		// of view can still be matched and clicked by position.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.music_menu_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.getId() == titleRes) {
				grid.performItemClick(cell, i, i);
				idle();
				return;
			}
		}
		// Reaching here means no cell carried that id, so the test fails naming the id.
		throw new AssertionError("no entry " + titleRes);
	}

	private Intent nextActivity() {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eachEntryOfASongsMenuReachesItsScreenOrChangesTheLibraryOrQueue() throws Exception {
		start();
		songMenu(R.string.option_ringtone);
		Intent intent = nextActivity();
		assertEquals(ActivityAudioEditor.class.getName(), intent.getComponent().getClassName());
		assertEquals("Brain Storm", ((Music) intent.getParcelableExtra("music")).getTitle());
		songMenu(R.string.option_lyrics);
		intent = nextActivity();
		assertEquals(ActivityLrcBrowse.class.getName(), intent.getComponent().getClassName());
		assertEquals("Brain Storm", ((Music) intent.getParcelableExtra("music")).getTitle());
		songMenu(R.string.option_youtube);
		intent = nextActivity();
		assertEquals(ActivityYoutubeWeb.class.getName(), intent.getComponent().getClassName());
		// The YouTube entry puts title and artist, URL-encoded and space-separated, at the end of
		// the data URI.
		assertTrue(intent.getDataString().endsWith("Brain%20Storm%20Band"));
		songMenu(R.string.slidingmenu_share);
		assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());

		songMenu(R.string.operation_play);
		host.deliver();
		// Play must make the tapped song the current one once the service has received the
		// command.
		assertEquals("Brain Storm", MusicPlayService.getPlayer().getQueue().getCurrentMusic().getTitle());
		int queued = MusicPlayService.getPlayer().getQueue().size();
		songMenu(R.string.operation_enqueue);
		host.deliver();
		assertEquals(queued + 1, MusicPlayService.getPlayer().getQueue().size());

		MusicManager.getInstance().findOrCreatePlaylist("Mix");
		// This string id names the add-to-playlist entry; the row clicked next picks the "Mix"
		// playlist created just above.
		songMenu(R.string.abc_font_family_body_2_material);
		PlaylistsTest.clickListRow(1);
		// The first non-default set is the "Mix" playlist, which now holds the one song.
		assertEquals(1, MusicManager.getInstance().getMusicSets(false).get(0).getMusicCount());

		songMenu(R.string.equize_edit_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_success).performClick();
		// Deletion finishes after the click returns, so the test waits until set -1 counts two
		// songs.
		PlaylistsTest.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MusicManager.getInstance().getMusicCount(-1) == 2;
			}
		});
		// The deleted song's file, 2.wav, must be gone, and the playlist must have dropped it as
		// well.
		assertFalse(new File(dir, "2.wav").exists());
		assertEquals(0, MusicManager.getInstance().getMusicSets(false).get(0).getMusicCount());
	}

	@Test
	public void artworkEntryOfAnAlbumMenuOpensTheAlbumArtScreenWithThatAlbum() throws Exception {
		start();
		// The second album of set -5 is "Album 1", given by the per-song album names written in
		// start.
		MusicSet album = MusicManager.getInstance().getMusicSets(-5).get(1);
		MusicMenuDialog.newInstance(album).show(activity.getSupportFragmentManager(), null);
		idle();
		PlaylistsTest.clickMenu(R.string.dlg_manage_artwork);
		ShadowDialog.getLatestDialog().findViewById(R.id.artwork_search).performClick();
		assertEquals(ActivityAlbumGetter.class.getName(), nextActivity().getComponent().getClassName());
		// The album getter screen gets its album through `ObjectCache` under the "AlbumData" key,
		// not through the intent.
		assertEquals("Album 1", ((AlbumData) ObjectCache.get("AlbumData", false)).album);
	}

	@Test
	public void searchFiltersAsYouTypePlaysTheTappedSongAndShowsTheEmptyView() throws Exception {
		start();
		activity.showFragment(SearchFragment.newInstance(), true);
		idle();
		View search = activity.getSupportFragmentManager().findFragmentByTag("SearchFragment").getView();
		final RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerview);
		EditText edit = (EditText) search.findViewById(R.id.main_search_edittext);
		// The search list fills in after the fragment shows, so it is awaited until all three
		// songs are listed.
		PlaylistsTest.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getItemCount() == 3;
			}
		});

		edit.setText("rain");
		idle();
		// Matching ignores case and finds the query inside titles, so "rain" matches "Brain Storm"
		// and "Rain", in that order.
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("Brain Storm", PlaylistsTest.text(list.getChildAt(0), R.id.music_item_title));
		list.getChildAt(1).performClick();
		host.deliver();
		assertEquals("Rain", MusicPlayService.getPlayer().getQueue().getCurrentMusic().getTitle());
		// A song tapped in search is played from set -1, not from a set of the search results.
		assertEquals(-1, MusicPlayService.getPlayer().getQueue().getMusicSet().getId());

		edit.setText("zzz");
		idle();
		// A query matching nothing shows the empty layout, whose YouTube button searches for the
		// typed text.
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_list_empty).getVisibility());
		search.findViewById(R.id.fragment_search_youtube).performClick();
		assertTrue(nextActivity().getDataString().endsWith("search_query=zzz"));
	}
}
