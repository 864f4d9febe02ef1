/*
 * Builds MainActivity once per test, waits for its start-up work, then steers it through the tab
 * strip, the back key and a theme refresh. idle runs the main looper and sleeps 20 ms, ten times
 * over. This gives work on other threads about 200 ms to post its results. Tabs are clicked
 * through the first child of main_tabs, whose children are taken as one per page in order.
 */
package com.prisario.music.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.FolderFragment;
import com.prisario.music.activity.fragment.GuideFragment;
import com.prisario.music.activity.fragment.MusicSetFragment;
import com.prisario.music.activity.fragment.MusicSetFragment2;
import com.prisario.music.activity.fragment.OnlineFragment;
import com.prisario.music.activity.fragment.PlaylistFragment;
import com.prisario.music.adapter.MusicFragmentStatePagerAdapter;
import com.prisario.music.model.theme.ThemeFactory;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private ViewPager pager;

	@Before
	public void start() throws InterruptedException {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
	}

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private void clickTab(int index) throws InterruptedException {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(0);
		tabs.getChildAt(index).performClick();
		idle();
	}

	@Test
	public void startsOnMusicTabAndEachTabShowsItsFragment() throws InterruptedException {
		assertSame(MyApplication.instance, activity.getApplication());
		// The pager opens on page 2.
		assertEquals(2, pager.getCurrentItem());
		Class<?>[] pages = { OnlineFragment.class, PlaylistFragment.class, MusicSetFragment2.class, MusicSetFragment.class,
				MusicSetFragment.class, FolderFragment.class, MusicSetFragment.class };
		MusicFragmentStatePagerAdapter adapter = (MusicFragmentStatePagerAdapter) pager.getAdapter();
		assertEquals(pages.length, adapter.getCount());
		// Each tab is visited from the last down to the first. getItem must return the very
		// fragment the pager shows, because only that instance is added and has its view inside
		// the pager.
		for (int i = pages.length - 1; i >= 0; i--) {
			clickTab(i);
			assertEquals(i, pager.getCurrentItem());
			BaseFragment page = adapter.getItem(i);
			assertSame(pages[i], page.getClass());
			assertTrue(page.isAdded() && page.getView() != null && page.getView().getParent() == pager);
		}
	}

	@Test
	public void playlistTabShowsGuideOnceAndBackKeepsTabs() throws InterruptedException {
		clickTab(1);
		// The guide is found by its class's simple name as the tag. Back must remove it while the
		// same pager stays in place, and coming back to tab 1 must not add it again.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(GuideFragment.class.getSimpleName()));
		activity.onBackPressed();
		idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(GuideFragment.class.getSimpleName()));
		assertSame(pager, activity.findViewById(R.id.main_viewpager));
		clickTab(2);
		clickTab(1);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(GuideFragment.class.getSimpleName()));
	}

	@Test
	public void refreshThemeRecoloursTheShownScreen() {
		// Theme 2 is set straight on the application. refreshTheme must push it to the title that
		// is already shown, whose colour then equals the theme's black.
		MyApplication.instance.theme = ThemeFactory.createTheme(2);
		MyApplication.instance.refreshTheme();
		TextView title = (TextView) activity.findViewById(R.id.music_title);
		assertEquals(MyApplication.instance.theme.getBlackColor(), title.getCurrentTextColor());
	}
}
