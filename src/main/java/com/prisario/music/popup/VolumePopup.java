/*
 * Shows a themed dialog with a seek bar for the music stream volume and closes it by itself after
 * 5 seconds without a change. show loads the stream's maximum and current volume into the bar and
 * starts the timer. Each progress change sets the volume and restarts the timer. The timer is a
 * single Runnable posted on the seek bar, and it is removed and posted again rather than stacked.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.view.SeekBar;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class VolumePopup implements SeekBar.OnSeekBarChangeListener {
	protected SeekBar seekBar;
	protected Dialog dialog;
	protected Activity activity;
	protected View anchorView;
	private int maxVolume;
	private AudioManager audioManager;
	/**
	 * Closes the dialog only if it is still showing; exceptions from dismiss are caught and
	 * printed, so the timed close does not throw.
	 */
	Runnable dismissTask = new Runnable() {

		public void run() {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public VolumePopup(Activity activity) {
		this.activity = activity;
		audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
		// The maximum is cached for setVolume.
		maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	private int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	private void setVolume(float value) {
		// Scales a 0 to 1 fraction to a stream level and truncates it; for example, with a maximum
		// of 15, 0.5 gives 7. The flags are 0, so no system volume UI is requested.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * value), 0);
	}

	private int getCurrentVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private void scheduleAutoDismiss(View targetView) {
		// Removing the task first keeps only one pending, so the 5000 ms delay always counts from
		// the latest call.
		targetView.removeCallbacks(dismissTask);
		targetView.postDelayed(dismissTask, 5000);
	}

	public void show(View anchor) {
		Theme theme = MyApplication.instance.theme;
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		anchorView = anchor;
		View layout = LayoutInflater.from(activity).inflate(R.layout.popup_volume, null);
		layout.setBackgroundColor(theme.getWhiteTextColor());
		seekBar = (SeekBar) layout.findViewById(R.id.pop_volume_progress);
		int currentVolume = getCurrentVolume();
		seekBar.setMax(getMaxVolume());
		seekBar.setProgress(currentVolume);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgressDrawable(theme.getVolumeProgressDrawable());
		seekBar.setThumb(theme.getVolumeThumb());
		ImageView icon = (ImageView) layout.findViewById(R.id.pop_volume_icon);
		TextView text = (TextView) layout.findViewById(R.id.pop_volume_text);
		theme.applyIconTint(icon);
		text.setTextColor(theme.getInactiveColor());
		// The dialog is cancelable, so the user can close it before the timer runs; errors from
		// show are caught and printed.
		dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(layout).setCancelable(true).create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The timer is posted on the seek bar, which is the same view onProgressChanged
		// reschedules on.
		scheduleAutoDismiss(seekBar);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// the seek bar runs from 0 to maxVolume
		setVolume((float) progress / maxVolume);
		// Every change, by touch or not, pushes the auto-close back by another 5 seconds.
		scheduleAutoDismiss(seekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
