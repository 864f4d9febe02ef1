package com.prisario.music.model.lockscreen;

import com.prisario.music.util.AppSettings;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

/**
 * The queue's play mode, saved in the settings: 0 repeat one, 1 in order stopping at the end,
 * 2 repeat all, 3 shuffle.
 */
public class PlayMode {

	private int mode;

	public PlayMode() {
		mode = AppSettings.getInstance().getPlayMode();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		AppSettings.getInstance().setPlayMode(mode);
	}

	public void nextMode() {
		// Cycles 0, 1, 2, 3 and back to 0.
		setMode((mode + 1) % 4);
	}

	public boolean isRandom() {
		return mode == 3;
	}

	public int getIconRes() {
		switch (mode) {
		case 0:
			return R.drawable.play_mode_single_cycle;
		case 1:
			return R.drawable.play_mode_list;
		case 2:
			return R.drawable.play_mode_list_cycle;
		// Any other value, including an out-of-range stored one, shows the shuffle icon.
		default:
			return R.drawable.play_mode_random;
		}
	}

}
