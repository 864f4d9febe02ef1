/*
 * Main screen: an action bar with back, search and more buttons above a ViewPager of seven child
 * fragments driven by a tab strip. Tab order is online, playlist, music, album, artist, folder,
 * genre. That order must agree with the titles, with tabMenuTypes and with the fixed indices
 * checked in onClick and onPageSelected. The current page is written to AppSettings when state is
 * saved and read back, clamped, when the tabs are set up. Selecting the playlist tab notifies
 * MainActivity.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.adapter.MusicFragmentStatePagerAdapter;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.popup.MainMorePopup;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.MusicSetHelper;
import com.prisario.music.view.PagerSlidingTabStrip;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment contain the fragments:{@link OnlineFragment} {@link MusicSetFragment2}{@link MusicSetFragment}{@link PlaylistFragment}
 * 
 */
public class MainTabsFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private MusicFragmentStatePagerAdapter pagerAdapter;
	private View actionBar;
	private ImageView backButton;
	private ImageView searchButton;
	private ImageView moreButton;
	private TextView titleView;
	private View tabDivider;
	/**
	 * One popup type per tab, indexed by pager position. On the folder tab (index 5) the more
	 * button opens a popup of type -6. Its length must match the tab count or onClick indexes past
	 * the end.
	 */
	private int[] tabMenuTypes = {-13, -12, -1, -5, -4, -6, -8};

	private void initViews(View rootView) {
		backButton = (ImageView) rootView.findViewById(R.id.music_back);
		titleView = (TextView) rootView.findViewById(R.id.music_title);
		searchButton = (ImageView) rootView.findViewById(R.id.music_search);
		moreButton = (ImageView) rootView.findViewById(R.id.music_more);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.main_tabs);
		viewPager = (ViewPager) rootView.findViewById(R.id.main_viewpager);
		actionBar = rootView.findViewById(R.id.abc_search_url_text);
		tabDivider = rootView.findViewById(R.id.tab_divider);
	}

	private void setupTabs() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		// The list order defines tab positions, so it must stay in step with titles and
		// tabMenuTypes.
		List<BaseFragment> fragments = new ArrayList<BaseFragment>(7);
		BaseFragment fragment = OnlineFragment.newInstance();
		fragments.add(fragment);
		fragment = PlaylistFragment.newInstance();
		fragments.add(fragment);
		fragment = MusicSetFragment2.newInstance(MusicSetHelper.getLocalSet(activity));
		fragments.add(fragment);
		fragment = MusicSetFragment.newInstance(-5);
		fragments.add(fragment);
		fragment = MusicSetFragment.newInstance(-4);
		fragments.add(fragment);
		fragment = FolderFragment.newInstance();
		fragments.add(fragment);
		fragment = MusicSetFragment.newInstance(-8);
		fragments.add(fragment);
		List<String> titles = new ArrayList<String>(7);
		titles.add(activity.getString(R.string.youtube_online));
		titles.add(activity.getString(R.string.name_playlist));
		titles.add(activity.getString(R.string.music));
		titles.add(activity.getString(R.string.album));
		titles.add(activity.getString(R.string.artist));
		titles.add(activity.getString(R.string.folder));
		titles.add(activity.getString(R.string.genre));
		pagerAdapter = new MusicFragmentStatePagerAdapter(getChildFragmentManager(), fragments, titles);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position 1 is the playlist tab in the list built above.
				if (position == 1 && (activity instanceof MainActivity)) {
					((MainActivity) activity).onPlaylistPageSelected();
				}
			}
		});
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		// The strip is bound after the pager has its adapter, so it can read the seven titles.
		tabStrip.setViewPager(viewPager);
		int index = AppSettings.getInstance().getPagerIndex();
		// Clamps a stored index above the last tab; a saved 9 becomes 6, the genre tab. Negative
		// values are not clamped.
		if (index >= 7) {
			index = 6;
		}
		viewPager.setCurrentItem(index);
		// Needs every view from initViews, and rootView too, which onCreateView assigns before
		// calling setupTabs.
		applyTheme();
		activity.setActionBarHeight(actionBar);
	}

	/**
	 * apply theme
	 */
	@Override
	public void applyTheme() {
		Theme theme = MyApplication.app.theme;
		backButton.setImageDrawable(theme.getBackIcon());
		titleView.setTextColor(theme.getBlackColor());
		actionBar.setBackgroundDrawable(theme.getPanelBackground());
		tabStrip.setTabPressColor(theme.getTranslucentColor());
		tabStrip.setTextColors(theme.getTintColor(), theme.getTextColorDark());
		tabStrip.setIndicatorColor(theme.getTintColor());
		searchButton.setImageDrawable(theme.getSearchBackground());
		moreButton.setImageDrawable(theme.getMainMenuIcon());
		tabDivider.setBackgroundDrawable(theme.getTabDivider());
		rootView.setBackgroundColor(theme.getLightTextColor());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_back:
			((MainActivity) activity).onBackIconClick();
			break;
		case R.id.music_search:
			((MainActivity) activity).showFragment(SearchFragment.newInstance(), true);
			break;
		case R.id.music_more:
			int currentIndex = viewPager.getCurrentItem();
			// The casts below depend on tab order: indices 3, 4 and 6 hold MusicSetFragment and
			// index 2 holds MusicSetFragment2. MainActivity is told the page's fragment before the
			// popup opens.
			int menuType = tabMenuTypes[currentIndex];
			if (currentIndex == 3 || currentIndex == 4 || currentIndex == 6) {
				((MainActivity) activity).setCurrentSetFragment((MusicSetFragment) pagerAdapter.getItem(currentIndex));
			}
			if (currentIndex == 2) {
				((MainActivity) activity).setCurrentMusicFragment((MusicSetFragment2) pagerAdapter.getItem(currentIndex));
			}
			new MainMorePopup(activity, menuType).show(v);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, null);
		initViews(rootView);
		setupTabs();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The index goes into both the bundle and AppSettings, but setupTabs reads only
		// AppSettings.
		outState.putInt("pager_index", viewPager.getCurrentItem());
		AppSettings.getInstance().setPagerIndex(viewPager.getCurrentItem());
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
