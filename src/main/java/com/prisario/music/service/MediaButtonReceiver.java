/*
 * Maps a media-key broadcast to at most one player command and hands it to MusicPlayService as a
 * started-service action.
 */
package com.prisario.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns headset and media keys into player commands, one per key press.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only the key-down half is used, so one press and release sends a single command.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		String action = null;
		switch (event.getKeyCode()) {
		// Play/pause, the headset hook and the play key all send the same toggle command.
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			action = "music_action_play_pause";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			action = "music_action_next";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			action = "music_action_previous";
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			action = "music_action_pause";
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			action = "music_action_stop";
			break;
		}
		// Keys not listed above leave action null and are ignored.
		if (action != null) {
			MusicPlayService.sendAction(context, action);
		}
	}

}
