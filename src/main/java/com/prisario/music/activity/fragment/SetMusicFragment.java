/*
 * Lists the songs of one music set and plays a song when its row is tapped. newInstance packs the
 * set into the fragment arguments; onCreateView resolves it, falling back to the local set, builds
 * the list and starts loading. loadData asks MusicManager for the set's songs, and onDataLoaded
 * hands them to SongAdapter and toggles the empty view.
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

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSetHelper;
import com.widget.library.ViewUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class SetMusicFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The set is stored as a Parcelable under "set", the key read back by getMusicSetArgument.
	 */
	public static SetMusicFragment newInstance(MusicSet set) {
		SetMusicFragment fragment = new SetMusicFragment();
		Bundle args = new Bundle();
		args.putParcelable("set", set);
		fragment.setArguments(args);
		return fragment;
	}

	View titleBar;
	TextView titleView;
	RecyclerView recyclerView;
	View emptyView;

	private MusicSet musicSet;
	private View rootView;
	private SongAdapter adapter;
	private ImageView backButton;
	private Theme theme = MyApplication.instance.theme;

	private MusicSet getMusicSetArgument() {
		Bundle args = getArguments();
		MusicSet set = null;
		if (args != null) {
			set = args.getParcelable("set");
		}
		// Falls back to the local set when there are no arguments or no "set" entry, so musicSet
		// is never left null here.
		return set != null ? set : MusicSetHelper.getLocalSet(activity);
	}

	@Override
	protected void onDataLoaded(Object data) {
		// Unchecked cast; loadData returns the list from createData, so the type matches.
		adapter.setData((ArrayList<Music>) data);
		// With zero songs the empty view is shown, otherwise hidden.
		emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected Object loadData() {
		return createData();
	}

	@Override
	public void applyTheme() {
		// Uses the theme captured when the fragment was created; it is not re-read here.
		titleBar.setBackgroundDrawable(theme.getPanelBackground());
		backButton.setImageDrawable(theme.getBackIcon());
		titleView.setTextColor(theme.getBlackColor());
	}

	@Override
	public void onLazyLoad() {
		reloadData();
	}

	/**
	 * Needs musicSet, which onCreateView sets before calling onLazyLoad.
	 */
	protected ArrayList<Music> createData() {
		return MusicManager.getInstance().getMusicList(musicSet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_back:
			activity.onBackPressed();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Resolved first because the stable-id check, the title and createData all read musicSet.
		musicSet = getMusicSetArgument();

		rootView = inflater.inflate(R.layout.fragment_select_music, null);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
		emptyView = rootView.findViewById(R.id.layout_list_empty);
		titleBar = rootView.findViewById(R.id.selectalbums_title);
		titleView = (TextView) rootView.findViewById(R.id.music_title);
		backButton = (ImageView) rootView.findViewById(R.id.music_back);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new SongAdapter(inflater);
		// Sets without a positive id use the item position as stable id.
		if (musicSet.getId() <= 0) {
			adapter.setHasStableIds(true);
		}
		recyclerView.setAdapter(adapter);

		titleView.setText(musicSet.getName());

		activity.setActionBarHeight(titleBar);

		// Loading starts after the adapter is attached, so onDataLoaded always finds the adapter
		// and empty view in place.
		onLazyLoad();
		backButton.setOnClickListener(this);
		applyTheme();
		return rootView;
	}

	private class SongAdapter extends RecyclerView.Adapter<SongHolder> {
		private List<Music> musics;
		private LayoutInflater inflater;

		SongAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getItemCount() {
			return musics != null ? musics.size() : 0;
		}

		@Override
		public void onBindViewHolder(SongHolder holder, int position) {
			bindHolder(holder, position);
		}

		/**
		 * Stores the song on the holder so a tap plays exactly the row that was bound.
		 */
		public void bindHolder(SongHolder songHolder, int position) {
			Music item = musics.get(position);
			songHolder.titleView.setText(item.getTitle());
			songHolder.artistView.setText(item.getArtist());
			songHolder.music = item;
			songHolder.titleView.setTextColor(theme.getTitleTextColor());
			songHolder.artistView.setTextColor(theme.getDisabledColor());
			ViewUtils.setBackground(songHolder.itemView, theme.getRippleDrawable());
			if (songHolder.splitter != null) {
				songHolder.splitter.setBackgroundColor(theme.getDividerColor());
			}
		}

		public void setData(List<Music> data) {
			this.musics = data;
			notifyDataSetChanged();
		}

		public long getItemId(int position) {
			// Sets with a positive id return the base class's default id; the others use the
			// position, e.g. row 4 gets id 4.
			return musicSet.getId() > 0 ? super.getItemId(position) : position;
		}

		public SongHolder createHolder(ViewGroup parent, int viewType) {
			// Inflated against the parent without attaching, so the item keeps the layout params
			// declared in XML.
			View view = inflater.inflate(R.layout.fragment_select_music_item, parent, false);
			return new SongHolder(view);
		}

		public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

	}

	private class SongHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView titleView;
		TextView artistView;
		View splitter;
		Music music;

		public SongHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.music_item_title);
			artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
			splitter = itemView.findViewById(R.id.music_item_splite);
			// Only the row itself listens for clicks in this holder.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Plays the song from the holder's last bind.
			MusicPlayService.play(SetMusicFragment.this.activity, music);
		}
	}
}
