/*
 * Wraps the AudioManager calls that register and unregister the MediaButtonReceiver component and
 * lock screen RemoteControlClient instances. It also holds an in-memory flag for resuming the
 * playback position. getInstance rebuilds the singleton whenever MyApplication.context differs
 * from the one it was built with, so the AudioManager and ComponentName come from the current
 * context.
 */
package com.prisario.music.model.lockscreen;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.RemoteControlClient;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.MediaButtonReceiver;

/**
 * Registers the media button receiver and the lock screen client with the AudioManager, and keeps
 * whether the playback position is to be saved for the next session.
 */
public class PlaybackConfig {

	private static PlaybackConfig instance;
	private final Context context;
	private final AudioManager audioManager;
	private final ComponentName receiver;
	/**
	 * Not persisted: each new instance, including one rebuilt for a changed context, starts at
	 * true, so an earlier false is lost.
	 */
	private boolean resumeEnabled = true;

	private PlaybackConfig(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		receiver = new ComponentName(context, MediaButtonReceiver.class);
	}

	public static synchronized PlaybackConfig getInstance() {
		if (instance == null || instance.context != MyApplication.context) {
			instance = new PlaybackConfig(MyApplication.context);
		}
		return instance;
	}

	public void onRegister() {
		audioManager.registerMediaButtonEventReceiver(receiver);
	}

	public void registerClient(RemoteControlClient client) {
		audioManager.registerRemoteControlClient(client);
	}

	public void onUnregister() {
		audioManager.unregisterMediaButtonEventReceiver(receiver);
	}

	public void unregisterClient(RemoteControlClient client) {
		audioManager.unregisterRemoteControlClient(client);
	}

	public void setResumeEnabled(boolean enabled) {
		resumeEnabled = enabled;
	}

	public boolean isResumeEnabled() {
		return resumeEnabled;
	}

}
