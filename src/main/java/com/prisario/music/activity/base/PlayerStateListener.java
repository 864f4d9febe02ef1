package com.prisario.music.activity.base;

import com.prisario.music.entity.Music;

/**
 * Told of the player's state; the listeners live in MyApplication.lrcListeners.
 */
public interface PlayerStateListener {
	void onMusicChanged(Music music);

	void setPlayingState(boolean playing);

	void updateModeIcon();

	void onProgress(int progress);

	/**
	 * Called by MyApplication.refreshTheme after the theme changes.
	 */
	void refreshColor();

	void onPlayerStopped();

	void onLrcRefresh();

	void onHide();
}
