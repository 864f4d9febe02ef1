/*
 * Asks for a playlist name and either creates the playlist or renames an existing one. The mode,
 * the set and the songs are passed in the fragment arguments so they survive recreation. On
 * confirm, the trimmed name must be non-empty and not used by any other set. The change then goes
 * through MusicManager, the dialog closes and the play service is told to refresh.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.widget.library.ToastUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Name input for a playlist: mode 0 creates one (and fills it with the songs it was given), mode 1
 * renames the given one.
 */
public class AddPlaylistDialog extends BaseDialogFragment implements View.OnClickListener {
	private int mode;
	private MusicSet musicSet;
	private ArrayList<Music> musics;
	private EditText nameEdit;

	public static AddPlaylistDialog newInstance(int mode) {
		// The set is null here, so this suits creation; mode 1 needs the set-taking overload.
		return newInstance(null, mode);
	}

	public static AddPlaylistDialog newInstance(MusicSet set, int mode) {
		AddPlaylistDialog dialog = new AddPlaylistDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("mode", mode);
		bundle.putParcelable("set", set);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Creates a playlist and adds these songs to it.
	 */
	public static AddPlaylistDialog newInstance(ArrayList<Music> musics) {
		AddPlaylistDialog dialog = newInstance(0);
		// Added after newInstance has set the arguments, so the same Bundle carries both the mode
		// and the songs.
		dialog.getArguments().putParcelableArrayList("musics", musics);
		return dialog;
	}

	@Override
	protected boolean isFullWidth() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mode = getArguments().getInt("mode");
		musicSet = getArguments().getParcelable("set");
		musics = getArguments().getParcelableArrayList("musics");
		View view = inflater.inflate(R.layout.dialog_add_playlist, null);
		((TextView) view.findViewById(R.id.dialog_title)).setText(mode == 1 ? R.string.list_rename : R.string.list_create);
		nameEdit = (EditText) view.findViewById(R.id.dialog_edit);
		// Prefills the current name and moves the cursor to its end for editing.
		if (mode == 1 && musicSet != null) {
			nameEdit.setText(musicSet.getName());
			nameEdit.setSelection(nameEdit.getText().length());
		}
		view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
		view.findViewById(R.id.dialog_success).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_cancel) {
			dismiss();
			return;
		}
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtils.showToast(activity, R.string.equize_edit_input_error);
			return;
		}
		MusicManager manager = MusicManager.getInstance();
		for (MusicSet set : manager.getMusicSets(true)) {
			// The id test lets a rename keep the set's own name: renaming "Rock" to "Rock" passes,
			// while creating a second "Rock" is refused.
			if (set.getName().equals(name) && (musicSet == null || set.getId() != musicSet.getId())) {
				ToastUtils.showToast(activity, R.string.list_name_exist);
				return;
			}
		}
		if (mode == 1) {
			musicSet.setName(name);
			manager.updateMusicSets(Collections.singletonList(musicSet));
		} else {
			// The success toast appears only when songs were passed in; a bare create shows none.
			MusicSet created = manager.findOrCreatePlaylist(name);
			if (musics != null && !musics.isEmpty()) {
				manager.addMusicsToPlaylist(musics, created.getId());
				ToastUtils.showToast(activity, R.string.list_add_succeed);
			}
		}
		dismiss();
		MusicPlayService.refresh(activity);
	}
}
