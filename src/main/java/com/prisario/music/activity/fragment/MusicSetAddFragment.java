/*
 * Shows every song of the local set with a check mark, and adds the ticked ones to the playlist
 * passed to newInstance. onCreateView builds the themed header and the RecyclerView, then calls
 * reloadData. loadData fetches the songs off the UI thread, and onDataLoaded hands them to the
 * adapter and clears the selection. selectedMusics is shared three ways: holders toggle entries in
 * it on tap, the adapter redraws check marks from it, and the title shows its size.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.prisario.music.view.RecyclerAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.widget.library.ToastUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists all songs with check boxes; the ticked ones are added to the playlist given.
 */
public class MusicSetAddFragment extends BaseFragment implements View.OnClickListener {
	private MusicSet musicSet;
	private SongAdapter adapter;
	private TextView titleView;
	/**
	 * Entries follow tap order. Unticking removes the song by equals.
	 */
	private final ArrayList<Music> selectedMusics = new ArrayList<Music>();
	/**
	 * The theme is read once when the fragment is built. This class doesn't override applyTheme,
	 * so a later theme change does not restyle it.
	 */
	private Theme theme = MyApplication.instance.theme;

	public static MusicSetAddFragment newInstance(MusicSet target) {
		MusicSetAddFragment fragment = new MusicSetAddFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("set", target);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected Object loadData() {
		return MusicManager.getInstance().getMusicList(MusicSetHelper.getLocalSet(activity));
	}

	@Override
	protected void onDataLoaded(Object data) {
		// A reload replaces the list, so old selections are dropped and the title goes back to 0.
		selectedMusics.clear();
		adapter.setMusics((List<Music>) data);
		updateTitle();
	}

	private void updateTitle() {
		titleView.setText(getString(R.string.select_musics, selectedMusics.size()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_back:
			onBackPressed();
			break;
		case R.id.music_add_done:
			// With nothing ticked, only a toast is shown and the screen stays open.
			if (selectedMusics.isEmpty()) {
				ToastUtils.showToast(activity, R.string.select_musics_empty);
				break;
			}
			// A count of 0 picks the "list contains music" toast; any other value picks the
			// success toast.
			int count = MusicManager.getInstance().addMusicsToPlaylist(selectedMusics, musicSet.getId());
			ToastUtils.showToast(activity, count != 0 ? R.string.list_add_succeed : R.string.list_contains_music);
			// The service refresh runs whatever the count, then the screen closes through the
			// activity's back handling.
			MusicPlayService.refresh(activity);
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The target playlist is read each time the view is built.
		musicSet = getArguments().getParcelable("set");
		View rootView = inflater.inflate(R.layout.fragment_music_set_add, null);
		rootView.setBackgroundColor(theme.getLightTextColor());
		View headerView = rootView.findViewById(R.id.music_add_header);
		headerView.setBackgroundDrawable(theme.getPanelBackground());
		ImageView backButton = (ImageView) rootView.findViewById(R.id.music_back);
		backButton.setImageDrawable(theme.getBackIcon());
		backButton.setOnClickListener(this);
		TextView doneButton = (TextView) rootView.findViewById(R.id.music_add_done);
		doneButton.setTextColor(theme.getBlackColor());
		doneButton.setOnClickListener(this);
		titleView = (TextView) rootView.findViewById(R.id.music_title);
		titleView.setTextColor(theme.getBlackColor());

		MusicRecyclerView recyclerView = (MusicRecyclerView) rootView.findViewById(R.id.recyclerview);
		recyclerView.setEmptyView(rootView.findViewById(R.id.layout_list_empty));
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		adapter = new SongAdapter(inflater);
		recyclerView.setAdapter(adapter);
		activity.setActionBarHeight(headerView);
		// The title shows 0 until the data arrives, because the selection starts empty.
		updateTitle();
		reloadData();
		return rootView;
	}

	private class SongAdapter extends RecyclerAdapter {
		private final LayoutInflater inflater;
		private List<Music> musics;

		SongAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		void setMusics(List<Music> musics) {
			this.musics = musics;
			notifyChanged();
		}

		@Override
		public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
			return new SongHolder(inflater.inflate(R.layout.item_music, parent, false));
		}

		@Override
		public void onBindHolder(BaseViewHolder holder, int position) {
			SongHolder songHolder = (SongHolder) holder;
			songHolder.music = musics.get(position);
			songHolder.titleView.setText(songHolder.music.getTitle());
			songHolder.artistView.setText(songHolder.music.getArtist());
			// Holders are reused, so the check state is set from selectedMusics on every bind
			// rather than kept from the row's previous song.
			songHolder.checkView.setSelected(selectedMusics.contains(songHolder.music));
		}

		@Override
		public int getItemCount() {
			// Before the first load, musics is null and the list shows as empty.
			return musics != null ? musics.size() : 0;
		}
	}

	private class SongHolder extends RecyclerAdapter.BaseViewHolder implements View.OnClickListener {
		final TextView titleView;
		final TextView artistView;
		final ImageView checkView;
		/**
		 * Reassigned on each bind so a tap acts on the song the row currently shows.
		 */
		Music music;

		SongHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.music_item_title);
			artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
			checkView = (ImageView) itemView.findViewById(R.id.music_item_menu);
			titleView.setTextColor(theme.getTitleTextColor());
			artistView.setTextColor(theme.getDisabledColor());
			checkView.setImageDrawable(theme.getRectCheckDrawable());
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The toggled selected state of the view decides whether the song is added or removed,
			// which keeps the list in step with the check mark.
			checkView.setSelected(!checkView.isSelected());
			if (checkView.isSelected()) {
				selectedMusics.add(music);
			} else {
				selectedMusics.remove(music);
			}
			updateTitle();
		}
	}
}
