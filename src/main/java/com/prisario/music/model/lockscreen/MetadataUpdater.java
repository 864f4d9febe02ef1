/*
 * Pushes one song's title, album, artist, duration and cover art to a RemoteControlClient in a
 * single metadata edit. As a Runnable it can be posted to another thread or executor, and its
 * public fields are read only when run executes.
 */
package com.prisario.music.model.lockscreen;

import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.widget.library.ScreenUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

/**
 * 更新锁屏歌曲信息及专辑图片
 * 
 */
public class MetadataUpdater implements Runnable {
	public RemoteControlClient client;
	public Music music;

	public MetadataUpdater(RemoteControlClient client, Music music) {
		this.client = client;
		this.music = music;
	}

	@Override
	public void run() {
		// Passing true starts the edit from empty metadata, so any key not put below is cleared.
		RemoteControlClient.MetadataEditor metadataEditor = client.editMetadata(true);

		metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, music.getTitle());
		metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, music.getAlbum());
		metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, music.getArtist());
		metadataEditor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, music.getDuration());
		metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
				ImageLoaderHelper.getMusicBitmap(music, ScreenUtils.getScreenWidth(MyApplication.instance),
						ScreenUtils.getScreenWidth(MyApplication.instance), R.drawable.th_music_large));
		// Nothing reaches the client until apply commits the whole edit.
		metadataEditor.apply();
	}

}
