/*
 * Shows a three-column grid of actions for one song and launches the picked one. The actions are:
 * play within the set, enqueue, add to a playlist, open the audio editor, browse lyrics, search
 * online, share the file or delete it. Actions that take several songs get a one-item list. The
 * song and its set travel in the fragment arguments.
 */
package com.prisario.music.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityLrcBrowse;
import com.prisario.music.activity.ActivityYoutubeWeb;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.popup.MusicMenuDialog.MenuAdapter;
import com.prisario.music.popup.MusicMenuDialog.MenuItem2;
import com.prisario.music.service.MusicPlayService;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Options of one song, in the grid of MusicMenuDialog.
 */
public class MusicOptionDialog extends BaseDialogFragment implements OnItemClickListener {
	private Music music;
	private MusicSet musicSet;

	public static MusicOptionDialog newInstance(Music music, MusicSet set) {
		MusicOptionDialog dialog = new MusicOptionDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelable("music", music);
		bundle.putParcelable("set", set);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	protected boolean isFullWidth() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		music = getArguments().getParcelable("music");
		musicSet = getArguments().getParcelable("set");
		View view = inflater.inflate(R.layout.dialog_set_menu, null);
		GridView gridView = (GridView) view.findViewById(R.id.music_menu_grid);
		// Each entry's string resource doubles as its action key in onItemClick, so a new entry
		// needs a matching case there.
		ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
		items.add(new MenuItem2(R.string.operation_play, R.drawable.ic_menu_play));
		items.add(new MenuItem2(R.string.operation_enqueue, R.drawable.ic_menu_enqueue));
		items.add(new MenuItem2(R.string.abc_font_family_body_2_material, R.drawable.ic_menu_add));
		items.add(new MenuItem2(R.string.option_ringtone, R.drawable.ic_menu_ringtone));
		items.add(new MenuItem2(R.string.option_lyrics, R.drawable.ic_menu_lyrics));
		items.add(new MenuItem2(R.string.option_youtube, R.drawable.ic_menu_youtube));
		items.add(new MenuItem2(R.string.slidingmenu_share, R.drawable.ic_menu_share));
		items.add(new MenuItem2(R.string.equize_edit_delete, R.drawable.ic_menu_remove));
		gridView.setNumColumns(3);
		gridView.setAdapter(new MenuAdapter(inflater, items));
		gridView.setOnItemClickListener(this);
		((TextView) view.findViewById(R.id.music_menu_title)).setText(music.getTitle());
		// Lets the dialog size itself to the grid.
		setDialogHeight(LayoutParams.WRAP_CONTENT);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taken before dismiss so the playlist and delete dialogs can still be shown after this
		// one is removed.
		FragmentManager fragmentManager = getFragmentManager();
		dismiss();
		ArrayList<Music> musics = new ArrayList<Music>();
		musics.add(music);
		// Picks the action by the clicked cell's view id. This matches only when each cell carries
		// its entry's string resource as its id; any other id does nothing.
		switch (view.getId()) {
		case R.string.operation_play:
			MusicPlayService.play(activity, musicSet, music);
			break;
		case R.string.operation_enqueue:
			MusicPlayService.enqueue(activity, musics);
			break;
		case R.string.abc_font_family_body_2_material:
			AddToPlaylistDialog.newInstance(musics).show(fragmentManager, null);
			break;
		case R.string.option_ringtone:
			ActivityAudioEditor.start(activity, music);
			break;
		case R.string.option_lyrics:
			activity.startActivity(new Intent(activity, ActivityLrcBrowse.class).putExtra("music", music));
			break;
		case R.string.option_youtube:
			ActivityYoutubeWeb.startWithMusic(activity, music);
			break;
		case R.string.slidingmenu_share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("audio/*");
			// Shares the song as a file URI built from its path.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(music.getPath())));
			try {
				activity.startActivity(Intent.createChooser(intent, getString(R.string.slidingmenu_share)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.string.equize_edit_delete:
			DeleteDialog.newInstance(musics).show(fragmentManager, null);
			break;
		}
	}
}
