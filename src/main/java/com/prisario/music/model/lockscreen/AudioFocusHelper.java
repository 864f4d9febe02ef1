package com.prisario.music.model.lockscreen;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the music stream's audio focus and starts or pauses the player as the focus comes and
 * goes: the player itself never starts or pauses its media player.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	private final AudioManager audioManager;
	private AudioFocusListener listener;
	private boolean focused;
	private boolean pausedByLoss;

	public interface AudioFocusListener {
		void pause();

		void setVolume(float volume);

		void startPlayer();
	}

	public AudioFocusHelper(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setListener(AudioFocusListener listener) {
		this.listener = listener;
	}

	private boolean request() {
		// Focus is only requested while not held, so repeated calls do not ask again.
		if (!focused) {
			focused = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}
		return focused;
	}

	/**
	 * Asks for the focus when it is not held; with it the player is started at full volume.
	 */
	public boolean startWithFocus() {
		// Cleared so a later focus gain cannot start the player a second time.
		pausedByLoss = false;
		if (request()) {
			listener.setVolume(1f);
			listener.startPlayer();
			return true;
		}
		return false;
	}

	/**
	 * Pauses the player but keeps asking for the focus.
	 */
	public void requestFocus() {
		// Cleared so a focus gain after this pause does not resume playback.
		pausedByLoss = false;
		listener.pause();
		request();
	}

	public void abandonFocus() {
		pausedByLoss = false;
		listener.pause();
		focused = false;
		audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS:
			// Permanent loss: the next start has to request again, and pausedByLoss stays unset,
			// so no gain resumes playback.
			focused = false;
			listener.pause();
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			pausedByLoss = true;
			listener.pause();
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// Ducking plays on at 20% volume; a gain restores 1.
			listener.setVolume(0.2f);
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
			focused = true;
			listener.setVolume(1f);
			// Only a pause caused by a transient loss is resumed.
			if (pausedByLoss) {
				pausedByLoss = false;
				listener.startPlayer();
			}
			break;
		}
	}

}
