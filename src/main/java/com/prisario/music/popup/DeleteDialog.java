/*
 * Builds the confirmation text from the mode and, once confirmed, carries out the matching
 * removal. The mode, set and songs travel in the fragment arguments; for MODE_SET the songs are
 * looked up again from the set when the view is built. File deletion is asynchronous: the paths go
 * to HiddenFileManager.hide. Only its callback removes the affected songs from the database, shows
 * the result and asks the play service to refresh.
 */
package com.prisario.music.popup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.file.task.DialogLauncher;
import com.prisario.file.task.HiddenFileManager;
import com.prisario.file.task.HiddenFileWorker;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.widget.library.ToastUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Confirms a removal. Modes: 0 deletes the given songs' files, 1 deletes a playlist, 2 deletes the
 * files of all songs of a set, 3 clears the play queue. Files go through HiddenFileManager, which
 * asks for SD-card access when a file there cannot be deleted directly.
 */
public class DeleteDialog extends BaseDialogFragment implements View.OnClickListener {
	public static final int MODE_MUSICS = 0;
	public static final int MODE_LIST = 1;
	public static final int MODE_SET = 2;
	public static final int MODE_QUEUE = 3;

	private int mode;
	private MusicSet musicSet;
	private ArrayList<Music> musics;

	/**
	 * Bare factory; on its own it suits MODE_QUEUE, which needs neither songs nor a set.
	 */
	public static DeleteDialog newInstance(int mode) {
		DeleteDialog dialog = new DeleteDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("mode", mode);
		dialog.setArguments(bundle);
		return dialog;
	}

	public static DeleteDialog newInstance(ArrayList<Music> musics) {
		DeleteDialog dialog = newInstance(MODE_MUSICS);
		dialog.getArguments().putParcelableArrayList("musics", musics);
		return dialog;
	}

	public static DeleteDialog newListDeleteInstance(MusicSet set) {
		DeleteDialog dialog = newInstance(MODE_LIST);
		dialog.getArguments().putParcelable("set", set);
		return dialog;
	}

	public static DeleteDialog newSetDeleteInstance(MusicSet set) {
		DeleteDialog dialog = newInstance(MODE_SET);
		dialog.getArguments().putParcelable("set", set);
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
		if (mode == MODE_SET) {
			// Fetched here rather than passed in, so the count and the deletion use the set's
			// songs as stored when the dialog opens.
			musics = MusicManager.getInstance().getMusicList(musicSet);
		}
		View view = inflater.inflate(R.layout.dialog_delete, null);
		TextView message = (TextView) view.findViewById(R.id.dialog_message);
		if (mode == MODE_LIST) {
			message.setText(getString(R.string.list_delete_tip, musicSet.getName()));
		} else if (mode == MODE_QUEUE) {
			message.setText(R.string.queue_clear_tip);
		} else {
			// Covers MODE_MUSICS and MODE_SET; a missing list shows a count of 0.
			message.setText(getString(R.string.delete_music_tip, musics == null ? 0 : musics.size()));
		}
		view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
		view.findViewById(R.id.dialog_success).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Dismisses for both buttons before acting; only the confirm button goes on.
		dismiss();
		if (v.getId() != R.id.dialog_success) {
			return;
		}
		if (mode == MODE_LIST) {
			MusicManager.getInstance().deleteMusicSet(musicSet);
			ToastUtils.showToast(activity, R.string.equize_edit_delete_success);
			MusicPlayService.refresh(activity);
		} else if (mode == MODE_QUEUE) {
			// Pauses through the service first, then empties the queue and marks the shared player
			// as not prepared.
			MusicPlayService.sendAction(activity, "music_action_pause");
			MyApplication.instance.getQueue().clear();
			MyApplication.instance.getPlayer().prepared = false;
		} else if (musics != null && !musics.isEmpty()) {
			deleteFiles(activity, musics);
		}
	}

	/**
	 * Deletes the songs' files; the songs whose file is gone leave the library.
	 */
	private static void deleteFiles(final Context context, final List<Music> musics) {
		List<String> paths = new ArrayList<String>();
		for (Music music : musics) {
			paths.add(music.getPath());
		}
		HiddenFileManager.getInstance().init(context).hide(paths, new HiddenFileWorker.ResultCallback() {
			@Override
			public void onFinished(List<String> successPaths, List<String> failPaths) {
				List<Music> deleted = new ArrayList<Music>();
				for (Music music : musics) {
					// A song counts as removed when hide reported its path as done or its file no
					// longer exists, so songs whose files were already gone also leave the
					// library.
					if (successPaths.contains(music.getPath()) || !new File(music.getPath()).exists()) {
						deleted.add(music);
					}
				}
				removeFromLibrary(deleted);
				// A single failed path turns the whole message into the failure text, though the
				// songs that succeeded are still removed.
				ToastUtils.showToast(context, failPaths.isEmpty() ? R.string.equize_edit_delete_success
						: R.string.delete_failed);
				MusicPlayService.refresh(context);
			}
		}, new DialogLauncher());
	}

	private static void removeFromLibrary(List<Music> musics) {
		// Holds the MusicManager class lock, so other code locking the same class does not touch
		// the tables midway. The transaction makes all deletions commit together or not at all.
		synchronized (MusicManager.class) {
			SQLiteDatabase db = MusicManager.getInstance().getDatabase();
			db.beginTransaction();
			try {
				for (Music music : musics) {
					String[] args = new String[] { String.valueOf(music.getId()) };
					// Removes the song's playlist links before the song row itself, both keyed by
					// the song id.
					db.delete("music_playlist", "m_id = ?", args);
					db.delete("musictbl", "_id = ?", args);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
}
