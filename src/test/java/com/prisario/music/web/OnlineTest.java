/*
 * Exercises the Online tab of MainActivity, the group list opened by its more link, and the web
 * screen, on a connected Wi-Fi network set before each test. Started activities are only recorded,
 * so each test takes the recorded intent through nextActivity and builds the target activity from
 * it by hand. lastPage reads the URL most recently requested by the web view in the
 * youtube_container view, so assertions compare requested URLs, not page content. findRow turns a
 * visible title into the clickable row that holds it.
 */
package com.prisario.music.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityOnline;
import com.prisario.music.activity.ActivityYoutubeWeb;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.youtube.YoutubeItemGroup;
import com.prisario.music.model.youtube.YoutubeWebView;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The Online tab, the group list and the web screen. Robolectric's web view records the pages
 * asked for; no page is fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	/**
	 * The page the Billboard tile in the Charts section must ask for.
	 */
	private static final String BILLBOARD = "https://www.youtube.com/playlist?list=PLD7SPvDoEddZUrho5ynsBfaI7nqhaNN5c";

	/**
	 * Gives the connectivity manager a connected Wi-Fi network before each test, so any connection
	 * check made by the screens finds one.
	 */
	@Before
	public void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Builds a fresh MainActivity, moves the pager to page 0 and idles so that page's fragment
	 * exists, then returns that fragment's view, found by the tag FragmentPagerAdapter assigns.
	 */
	private static View onlineTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":0").getView();
	}

	private static ActivityYoutubeWeb openWeb(Intent intent) {
		return Robolectric.buildActivity(ActivityYoutubeWeb.class, intent).setup().get();
	}

	/**
	 * Takes the container's first child as the web view; the cast fails if anything else sits
	 * there.
	 */
	private static String lastPage(ActivityYoutubeWeb web) {
		YoutubeWebView view = (YoutubeWebView) ((ViewGroup) web.findViewById(R.id.youtube_container)).getChildAt(0);
		return shadowOf(view).getLastLoadedUrl();
	}

	private static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void onlineTabShowsSectionsAndATileOpensItsPage() {
		View root = onlineTab();
		View charts = root.findViewById(R.id.online_layout_charts);
		assertEquals("Charts", ((TextView) charts.findViewById(R.id.online_title)).getText().toString());
		View tile = charts.findViewById(R.id.online_item_big_one);
		assertEquals("Billboard", ((TextView) tile.findViewById(R.id.online_item_name)).getText().toString());
		assertNotNull(((ImageView) tile.findViewById(R.id.online_item_icon)).getDrawable());
		View recommend = ((ViewGroup) root.findViewById(R.id.online_layout_recomed)).getChildAt(0);
		assertEquals("Top", ((TextView) recommend.findViewById(R.id.home_item_name)).getText().toString());
		assertEquals("Mood", ((TextView) root.findViewById(R.id.online_layout_mode).findViewById(R.id.online_title)).getText().toString());

		// The click only records an intent, so the web screen is built from it to see which page
		// it requests.
		tile.performClick();
		Intent intent = nextActivity();
		assertEquals(ActivityYoutubeWeb.class.getName(), intent.getComponent().getClassName());
		assertEquals(BILLBOARD, lastPage(openWeb(intent)));
	}

	@Test
	public void moreListsTheGroupAndARowOpensItsPage() {
		View root = onlineTab();
		View more = root.findViewById(R.id.online_layout_charts).findViewById(R.id.online_type_title);
		more.performClick();
		Intent intent = nextActivity();
		assertEquals(ActivityOnline.class.getName(), intent.getComponent().getClassName());
		// The group is read from the intent before the list screen is built, so its third item's
		// URL can be compared with what the iTunes row opens.
		YoutubeItemGroup group = intent.getParcelableExtra("key_items");

		ActivityOnline online = Robolectric.buildActivity(ActivityOnline.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Charts", ((TextView) online.findViewById(R.id.main_title)).getText().toString());
		RecyclerView list = (RecyclerView) online.findViewById(R.id.recyclerview);
		// a row bound again to an item without an icon (Billboard) keeps none of the earlier item's
		RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
		list.getAdapter().onBindViewHolder(holder, 3);
		list.getAdapter().onBindViewHolder(holder, 0);
		assertNull(((ImageView) holder.itemView.findViewById(R.id.home_item_album)).getDrawable());
		// Only rows the RecyclerView has laid out can be found, so the iTunes row must be within
		// the first screen of the list.
		View row = findRow(list, "iTunes");
		String itunes = group.getItems().get(2).getUrl();
		row.performClick();
		Intent web = nextActivity();
		assertEquals(ActivityYoutubeWeb.class.getName(), web.getComponent().getClassName());
		assertEquals(itunes, web.getData().toString());
	}

	/**
	 * Depth-first search for a TextView whose text equals the title; from a match it climbs
	 * parents until one has a click listener, so the returned view is the clickable row. Returns
	 * null when no text matches.
	 */
	private static View findRow(View view, String title) {
		if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
			View row = view;
			while (!row.hasOnClickListeners()) {
				row = (View) row.getParent();
			}
			return row;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findRow(((ViewGroup) view).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aSongSearchAsksForTitleAndArtistAndRetryAsksAgain() {
		Music music = new Music();
		music.setTitle("Hello");
		music.setArtist("Adele");
		// startWithMusic needs an activity to start from, so a plain Activity is built for it; the
		// requested search joins title and artist with an encoded space, %20.
		ActivityYoutubeWeb.startWithMusic(Robolectric.buildActivity(Activity.class).setup().get(), music);
		ActivityYoutubeWeb web = openWeb(nextActivity());
		String query = "https://www.youtube.com/results?search_query=Hello%20Adele";
		assertEquals(query, lastPage(web));
		// Opening a song search also sends the play service a pause action, read as the next
		// started service the application recorded.
		assertEquals("music_action_pause", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());

		YoutubeWebView view = (YoutubeWebView) ((ViewGroup) web.findViewById(R.id.youtube_container)).getChildAt(0);
		// The error is reported to the web client directly for the query URL; the failure panel
		// must then show and the view must have moved off the query page.
		view.getYoutubeWebClient().onReceivedError(view, -2, "failed", query);
		assertEquals(View.VISIBLE, web.findViewById(R.id.youtube_failed_parent).getVisibility());
		assertTrue(!query.equals(lastPage(web)));

		// Retry must ask for the very same query again.
		web.findViewById(R.id.youtube_failed_retry).performClick();
		assertEquals(query, lastPage(web));
	}
}
