/*
 * Shows a set's cover from the AlbumData argument. On search, it passes that data to
 * ActivityAlbumGetter through ObjectCache rather than through the Intent. Either button dismisses
 * the dialog.
 */
package com.prisario.music.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityAlbumGetter;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.util.ObjectCache;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

/**
 * Shows a set's current picture and opens the online album-art search for it.
 */
public class ArtworkDialog extends BaseDialogFragment implements View.OnClickListener {
	private AlbumData albumData;

	public static ArtworkDialog newInstance(AlbumData albumData) {
		ArtworkDialog dialog = new ArtworkDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelable("AlbumData", albumData);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	protected boolean isFullWidth() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		albumData = getArguments().getParcelable("AlbumData");
		View view = inflater.inflate(R.layout.dialog_artwork, null);
		((TextView) view.findViewById(R.id.dialog_title)).setText(albumData.title);
		// A throwaway MusicSet with a count of 0 lets the shared cover loader draw the picture,
		// falling back to the default cover resource for this id.
		MusicSet set = new MusicSet(albumData.id, albumData.title, 0);
		set.setImagePath(albumData.imagePath);
		ImageLoaderHelper.showSetCover((ImageView) view.findViewById(R.id.artwork_image), set,
				CoverOptions.getCoverResource(albumData.id, true));
		view.findViewById(R.id.artwork_search).setOnClickListener(this);
		view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.artwork_search) {
			// Stored before the activity starts, so it is there when the new screen opens; the key
			// must match the one that screen reads.
			ObjectCache.put("AlbumData", albumData);
			activity.startActivity(new Intent(activity, ActivityAlbumGetter.class));
		}
	}
}
