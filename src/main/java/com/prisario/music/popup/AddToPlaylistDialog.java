/*
 * Lists the existing playlists under a first "create" row and adds the chosen songs to the tapped
 * one. Songs come from the arguments; failing that, from the given set via MusicManager; failing
 * both, an empty list. The set itself is left out of the targets. Tapping the first row hands the
 * songs to AddPlaylistDialog. Any other row adds them directly and reports whether any were new.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.lockscreen.MusicQueue;
import com.prisario.music.service.MusicPlayService;
import com.widget.library.ToastUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts songs (given, the songs of a set, or the play queue) into a playlist picked from the list,
 * or into a new one through the first row.
 */
public class AddToPlaylistDialog extends BaseDialogFragment implements OnItemClickListener {
	private ArrayList<Music> musics;
	private List<MusicSet> playlists;

	public static AddToPlaylistDialog newInstance(ArrayList<Music> musics) {
		AddToPlaylistDialog dialog = new AddToPlaylistDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("musics", musics);
		dialog.setArguments(bundle);
		return dialog;
	}

	public static AddToPlaylistDialog newInstance(MusicSet set) {
		AddToPlaylistDialog dialog = new AddToPlaylistDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelable("set", set);
		dialog.setArguments(bundle);
		return dialog;
	}

	public static AddToPlaylistDialog newInstance(MusicQueue queue) {
		// Copies out the queue's items, so the dialog carries only songs in its arguments.
		return newInstance(queue.getItems());
	}

	@Override
	protected boolean isFullWidth() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		musics = getArguments().getParcelableArrayList("musics");
		MusicSet set = getArguments().getParcelable("set");
		if (musics == null) {
			musics = set != null ? MusicManager.getInstance().getMusicList(set) : new ArrayList<Music>();
		}
		playlists = MusicManager.getInstance().getMusicSets(false);
		if (set != null) {
			// Removal relies on MusicSet equality and keeps a set from being offered as a target
			// for its own songs.
			playlists.remove(set);
		}
		List<String> names = new ArrayList<String>();
		// Row 0 is the create entry, so list position p maps to playlists index p - 1.
		names.add(getString(R.string.list_create));
		for (MusicSet playlist : playlists) {
			names.add(playlist.getName());
		}
		View view = inflater.inflate(R.layout.dialog_music_add, null);
		((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.abc_font_family_body_2_material);
		ListView listView = (ListView) view.findViewById(R.id.music_add_listview);
		listView.setEmptyView(view.findViewById(R.id.music_add_empty));
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.dialog_music_add_item, names));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taken before dismiss, since the follow-up dialog is shown after this fragment has been
		// removed.
		FragmentManager fragmentManager = getFragmentManager();
		dismiss();
		if (musics.isEmpty()) {
			ToastUtils.showToast(activity, R.string.list_is_empty);
		} else if (position == 0) {
			AddPlaylistDialog.newInstance(musics).show(fragmentManager, null);
		} else {
			int count = MusicManager.getInstance().addMusicsToPlaylist(musics, playlists.get(position - 1).getId());
			// A count of 0 means nothing was added, which the message treats as the songs already
			// being there.
			ToastUtils.showToast(activity, count != 0 ? R.string.list_add_succeed : R.string.list_contains_music);
			MusicPlayService.refresh(activity);
		}
	}
}
