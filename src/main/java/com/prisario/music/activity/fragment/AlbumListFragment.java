/*
 * Shows a screen for picking a music collection: a header with five fixed banners (local, most
 * played, recently played, recently added, favourites), each with a song count, followed by a list
 * of the stored music sets. onCreateView builds the views and starts loading; loadData gathers the
 * counts and sets into a HeaderData, and onDataLoaded writes them into the header and adapter.
 * Tapping a banner or a set row saves the scroll position and asks ActivitySelectAlbums to show a
 * SetMusicFragment for that set. When the fragment's list is rebuilt later, the saved position is
 * restored.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivitySelectAlbums;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.util.MusicSetHelper;
import com.prisario.music.util.ObjectCache;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.view.recycle.RecycleAdapter;
import com.prisario.music.view.recycle.RecycleAdapter.RecycleHolder;
import com.widget.library.ViewUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Captured once when the fragment is created; applyTheme re-reads it, but the other binding
	 * code uses whatever value is current.
	 */
	private Theme theme = MyApplication.instance.theme;

	private View localBanner;
	private TextView localArtist;
	private View mostPlayBanner;
	private TextView mostPlayArtist;
	private View recentPlayBanner;
	private TextView recentPlayArtist;
	private View recentAddBanner;
	private TextView recentAddArtist;
	private View favouriteBanner;
	private TextView favouriteArtist;
	private View mainListBanner;
	private TextView mainListArtist;
	private AlbumAdapter adapter;
	private View rootView;
	private View headerView;
	/**
	 * Text such as " <all music label>" appended to every count shown; set first in onCreateView
	 * because every bind uses it.
	 */
	private String countSuffix;
	private View titleBar;
	private LinearLayoutManager layoutManager;

	// Remembers the list position so it can be restored when returning from a set.
	private void saveScrollPosition() {
		// Child 0 is the topmost visible row, so its position plus its pixel top (zero or negative
		// when partly scrolled off) exactly describes the scroll state.
		View topView = layoutManager.getChildAt(0);
		if (topView != null) {
			int offset = topView.getTop();
			int position = layoutManager.getPosition(topView);
			// When the list sits at the very top (position 0, offset 0), nothing is stored, so
			// restoreScrollPosition finds no values and leaves the list where it is.
			if (offset != 0 || position != 0) {
				ObjectCache.put("FragmentPlaylist_lastOffset", offset);
				ObjectCache.put("FragmentPlaylist_lastPosition", position);
			}
		}
	}

	@Override
	public void onMusicChanged(Music music) {
		super.onMusicChanged(music);
		if (recentPlayArtist != null) {
			// Runs 500 ms later rather than at once, and re-checks the views inside run because it
			// executes outside this call.
			recentPlayArtist.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Uses the same count ids that createData uses for the most-played and
					// recently-played banners, so only those two counts are refreshed on a track
					// change.
					String mostPlay = MusicManager.getInstance().getMusicCount(-11) + countSuffix;
					String recent = MusicManager.getInstance().getMusicCount(-2) + countSuffix;
					if (recentPlayArtist != null)
						recentPlayArtist.setText(recent);
					if (mostPlayArtist != null)
						mostPlayArtist.setText(mostPlay);
				}
			}, 500);
		}
	}

	@Override
	protected void onDataLoaded(Object data) {
		// Cast is valid because loadData returns createData's HeaderData.
		HeaderData headerData = (HeaderData) data;
		// The adapter exists only after onCreateView; before that there are no views to fill, so
		// the counts are skipped.
		if (adapter != null) {
			localArtist.setText(headerData.localCount + countSuffix);
			recentAddArtist.setText(headerData.recentAddCount + countSuffix);
			mostPlayArtist.setText(headerData.mostPlayCount + countSuffix);
			recentPlayArtist.setText(headerData.recentPlayCount + countSuffix);
			favouriteArtist.setText(headerData.favouriteCount + countSuffix);
			adapter.setData(headerData.sets);
			// Shows the number of sets in brackets, e.g. three sets gives " ( 3 )".
			mainListArtist.setText(" ( " + adapter.getDataCount() + " )");
		}
		// Runs after setData so the list already holds its rows when the scroll is applied.
		restoreScrollPosition();
	}

	@Override
	protected Object loadData() {
		return createData();
	}

	@Override
	public void applyTheme() {
		// Re-reads the application theme so a theme switch is picked up even though the field was
		// set at construction.
		theme = MyApplication.instance.theme;
		rootView.setBackgroundColor(theme.getLightTextColor());
		titleBar.setBackgroundDrawable(theme.getPanelBackground());
		headerView.findViewById(R.id.fragemnt_select_divider1).setBackgroundColor(theme.getDividerColor());
		headerView.findViewById(R.id.fragemnt_select_divider2).setBackgroundColor(theme.getDividerColor());
		headerView.findViewById(R.id.fragemnt_select_divider3).setBackgroundColor(theme.getDividerColor());
		headerView.findViewById(R.id.fragemnt_select_divider4).setBackgroundColor(theme.getDividerColor());
		headerView.findViewById(R.id.fragemnt_select_divider5).setBackgroundColor(theme.getDividerColor());
	}

	@Override
	public void onLazyLoad() {
		reloadData();
	}

	/**
	 * Gathers the five banner counts and the set list in one object so the views are filled in a
	 * single step in onDataLoaded.
	 */
	protected HeaderData createData() {
		HeaderData result = new HeaderData();
		result.localCount = MusicManager.getInstance().getMusicCount(-1);
		result.recentAddCount = MusicManager.getInstance().getMusicCount(-3);
		result.recentPlayCount = MusicManager.getInstance().getMusicCount(-2);
		result.mostPlayCount = MusicManager.getInstance().getMusicCount(-11);
		result.favouriteCount = MusicManager.getInstance().getMusicCount(1);
		// The false argument is passed through to MusicManager unchanged.
		result.sets = MusicManager.getInstance().getMusicSets(false);
		return result;
	}

	/**
	 * Scrolls only when both position and offset were stored; each value was saved as an Integer
	 * by saveScrollPosition, which is why the casts hold.
	 */
	protected void restoreScrollPosition() {
		Object pos = ObjectCache.get("FragmentPlaylist_lastPosition", true);
		Object offset = ObjectCache.get("FragmentPlaylist_lastOffset", true);
		if (pos != null && offset != null) {
			layoutManager.scrollToPositionWithOffset((Integer) pos, (Integer) offset);
		}
	}

	@Override
	public void onClick(View v) {
		// The back icon and the cancel text behave the same way; each banner saves the scroll
		// position before opening its set so the list can come back to the same spot.
		switch (v.getId()) {
		case R.id.music_back:
		case R.id.select_albums_cancel:
			activity.onBackPressed();
			break;
		case R.id.list_local_banner:
			saveScrollPosition();
			((ActivitySelectAlbums) activity).showFragment(SetMusicFragment.newInstance(MusicSetHelper.getLocalSet(activity)), true);
			break;
		case R.id.list_most_play_banner:
			saveScrollPosition();
			((ActivitySelectAlbums) activity).showFragment(SetMusicFragment.newInstance(MusicSetHelper.getMostPlaySet(activity)), true);
			break;
		case R.id.list_recent_play_banner:
			saveScrollPosition();
			((ActivitySelectAlbums) activity).showFragment(SetMusicFragment.newInstance(MusicSetHelper.getRecentPlaySet(activity)), true);
			break;
		case R.id.list_recent_add_banner:
			saveScrollPosition();
			((ActivitySelectAlbums) activity).showFragment(SetMusicFragment.newInstance(MusicSetHelper.getRecentAddSet(activity)), true);
			break;
		case R.id.list_favourite_banner:
			saveScrollPosition();
			((ActivitySelectAlbums) activity).showFragment(SetMusicFragment.newInstance(MusicSetHelper.getFavouriteSet(activity)), true);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come before onLazyLoad, since onDataLoaded and binding append this suffix.
		countSuffix = " " + activity.getString(R.string.des_all_music);
		// Both layouts are inflated without a parent; the header is then handed to the adapter
		// instead of being placed in the root view.
		rootView = inflater.inflate(R.layout.fragment_select_albums, null);
		headerView = inflater.inflate(R.layout.fragment_select_albums_header, null);

		titleBar = rootView.findViewById(R.id.selectalbums_title);
		ImageView back = (ImageView) rootView.findViewById(R.id.music_back);
		back.setOnClickListener(this);
		back.setImageDrawable(theme.getBackIcon());
		TextView cancel = (TextView) rootView.findViewById(R.id.select_albums_cancel);
		cancel.setOnClickListener(this);
		cancel.setTextColor(theme.getBlackColor());
		TextView title = (TextView) rootView.findViewById(R.id.music_title);
		title.setTextColor(theme.getBlackColor());

		// Each banner gets the same setup: title and count colours from the theme, and this
		// fragment as the click listener routed through onClick.
		localBanner = headerView.findViewById(R.id.list_local_banner);
		localArtist = (TextView) localBanner.findViewById(R.id.list_local_artist);
		((TextView) localBanner.findViewById(R.id.list_local_title)).setTextColor(theme.getTitleTextColor());
		localArtist.setTextColor(theme.getDisabledColor());
		localBanner.setOnClickListener(this);
		mostPlayBanner = headerView.findViewById(R.id.list_most_play_banner);
		mostPlayArtist = (TextView) mostPlayBanner.findViewById(R.id.list_most_play_artist);
		((TextView) mostPlayBanner.findViewById(R.id.list_most_play_title)).setTextColor(theme.getTitleTextColor());
		mostPlayArtist.setTextColor(theme.getDisabledColor());
		mostPlayBanner.setOnClickListener(this);
		recentPlayBanner = headerView.findViewById(R.id.list_recent_play_banner);
		recentPlayArtist = (TextView) recentPlayBanner.findViewById(R.id.list_recent_play_artist);
		((TextView) recentPlayBanner.findViewById(R.id.list_recent_play_title)).setTextColor(theme.getTitleTextColor());
		recentPlayArtist.setTextColor(theme.getDisabledColor());
		recentPlayBanner.setOnClickListener(this);
		recentAddBanner = headerView.findViewById(R.id.list_recent_add_banner);
		recentAddArtist = (TextView) recentAddBanner.findViewById(R.id.list_recent_add_artist);
		((TextView) recentAddBanner.findViewById(R.id.list_recent_add_title)).setTextColor(theme.getTitleTextColor());
		recentAddArtist.setTextColor(theme.getDisabledColor());
		recentAddBanner.setOnClickListener(this);
		favouriteBanner = headerView.findViewById(R.id.list_favourite_banner);
		favouriteArtist = (TextView) favouriteBanner.findViewById(R.id.list_favourite_artist);
		((TextView) favouriteBanner.findViewById(R.id.list_favourite_title)).setTextColor(theme.getTitleTextColor());
		favouriteArtist.setTextColor(theme.getDisabledColor());
		favouriteBanner.setOnClickListener(this);

		mainListBanner = headerView.findViewById(R.id.main_list_banner);
		mainListArtist = (TextView) mainListBanner.findViewById(R.id.main_list_artist);
		TextView mainListName = (TextView) mainListBanner.findViewById(R.id.main_list_name);
		mainListArtist.setTextColor(theme.getTitleTextColor());
		mainListName.setTextColor(theme.getTitleTextColor());

		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.select_albums_recycler);
		adapter = new AlbumAdapter(inflater);
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		// Smooth scrollbar is turned off on the layout manager before it is attached to the list.
		layoutManager.setSmoothScrollbarEnabled(false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		// The header must be added before setAdapter so it is present when the list first asks the
		// adapter for rows.
		adapter.addHeaderView(headerView);
		recyclerView.setAdapter(adapter);
		// Loading starts before applyTheme, and applyTheme then colours the header dividers and
		// title bar.
		onLazyLoad();
		applyTheme();
		activity.setActionBarHeight(rootView.findViewById(R.id.selectalbums_title));
		return rootView;
	}

	/**
	 * Snapshot passed from loadData to onDataLoaded; sets may be whatever MusicManager returned.
	 */
	private static final class HeaderData {
		int localCount;
		int recentAddCount;
		int mostPlayCount;
		int recentPlayCount;
		int favouriteCount;
		ArrayList<MusicSet> sets;
	}

	private class AlbumAdapter extends RecycleAdapter {
		private LayoutInflater inflater;
		private List<MusicSet> sets;

		AlbumAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public void onBindHolder(RecycleHolder holder, int position) {
			AlbumHolder thisHolder = (AlbumHolder) holder;
			// The position is used directly as an index into sets, and set is stored on the holder
			// so its click opens the same set.
			MusicSet set = sets.get(position);
			thisHolder.musicSet = set;
			// The cover fallback is chosen from the set's id via CoverOptions.
			ImageLoaderHelper.showSetCover(thisHolder.albumImage, set, CoverOptions.getCoverResource(set.getId(), false));
			thisHolder.titleView.setText(set.getName());
			// Shows the set's song count with the shared suffix, e.g. 12 songs gives "12" plus
			// countSuffix.
			thisHolder.artistView.setText(set.getMusicCount() + countSuffix);

			thisHolder.titleView.setTextColor(theme.getTitleTextColor());
			thisHolder.artistView.setTextColor(theme.getDisabledColor());
			ViewUtils.setBackground(thisHolder.itemView, theme.getRippleDrawable());
			// The splitter view is optional in the item layout, so it is coloured only when found.
			if (thisHolder.splitter != null) {
				thisHolder.splitter.setBackgroundColor(theme.getDividerColor());
			}
		}

		/**
		 * Replaces the whole list and redraws all rows; no diffing is done.
		 */
		public void setData(List<MusicSet> data) {
			sets = data;
			notifyDataSetChanged();
		}

		public AlbumHolder createHolder(ViewGroup parent, int viewType) {
			// Inflated with a null parent, so any layout params set on the item's root in XML are
			// not applied.
			View view = inflater.inflate(R.layout.fragment_select_albums_item, null);
			return new AlbumHolder(view);
		}

		@Override
		public RecycleHolder onCreateHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public int getDataCount() {
			// Zero before the first load, when sets is still null.
			return sets != null ? sets.size() : 0;
		}
	}

	/**
	 * Row holder; clicks on the whole row and on the menu icon both lead to onClick.
	 */
	private class AlbumHolder extends RecycleHolder implements View.OnClickListener {
		ImageView albumImage;
		ImageView menuButton;
		TextView titleView;
		TextView artistView;
		View splitter;
		MusicSet musicSet;

		public AlbumHolder(View itemView) {
			super(itemView);
			albumImage = (ImageView) itemView.findViewById(R.id.music_item_album);
			menuButton = (ImageView) itemView.findViewById(R.id.music_item_menu);
			titleView = (TextView) itemView.findViewById(R.id.music_item_title);
			artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
			splitter = itemView.findViewById(R.id.music_item_splite);

			menuButton.setOnClickListener(this);
			this.itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Uses the set stored during the last bind, so the holder must have been bound before
			// it can be clicked.
			saveScrollPosition();
			((ActivitySelectAlbums) AlbumListFragment.this.activity).showFragment(SetMusicFragment.newInstance(musicSet),
					true);
		}
	}
}
