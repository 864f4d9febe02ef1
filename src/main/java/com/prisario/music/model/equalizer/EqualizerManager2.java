/*
 * Keeps one Android Visualizer on the player's audio session only while at least one listener or
 * visualizer view is registered, and passes each capture on to them. Registration calls and
 * setAudioSessionId all end in updateCapture. It creates the Visualizer when someone is registered
 * and a session id is known, and releases it once both lists are empty. Waveform captures go first
 * to views that support and want them, then to listeners not using FFT, while FFT captures go only
 * to listeners that ask for FFT. Both lists are copy-on-write, so callbacks can iterate them while
 * registrations change.
 */
package com.prisario.music.model.equalizer;

import android.media.audiofx.Visualizer;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.view.visualizer.VisualizerUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Captures the player's output with Android's Visualizer while anyone listens, and hands the
 * waveform (or the FFT, to listeners that want it) to those that want data now.
 */
public class EqualizerManager2 implements Visualizer.OnDataCaptureListener {
	/**
	 * Samples per capture handed to setCaptureSize; a size the platform rejects makes creation
	 * throw, which updateCapture catches.
	 */
	private static final int CAPTURE_SIZE = 1024;
	private static EqualizerManager2 instance;

	private final List<EqualizerListener> listeners = new CopyOnWriteArrayList<EqualizerListener>();
	private final List<com.prisario.music.model.equalizer.EqualizerListener> visualizers =
			new CopyOnWriteArrayList<com.prisario.music.model.equalizer.EqualizerListener>();
	private Visualizer visualizer;
	/**
	 * -1 means no session is known yet; updateCapture builds no Visualizer until setAudioSessionId
	 * supplies 0 or more.
	 */
	private int audioSessionId = -1;

	public interface EqualizerListener {
		void onCapture(byte[] data);

		boolean useFft();

		/**
		 * Whether it wants data now.
		 */
		boolean isListening();
	}

	/**
	 * Lazily created on first call; synchronized so concurrent first calls still share one
	 * instance.
	 */
	public static synchronized EqualizerManager2 getInstance() {
		if (instance == null) {
			instance = new EqualizerManager2();
		}
		return instance;
	}

	/**
	 * The player's session changed: capture moves to it.
	 */
	public synchronized void setAudioSessionId(int audioSessionId) {
		this.audioSessionId = audioSessionId;
		// The old Visualizer is bound to the previous session, so it is released first;
		// updateCapture then rebuilds on the new id if anyone is still registered.
		stopCapture();
		updateCapture();
	}

	public void addListener(EqualizerListener listener) {
		listeners.add(listener);
		updateCapture();
	}

	public void removeListener(EqualizerListener listener) {
		listeners.remove(listener);
		updateCapture();
	}

	public void addVisualizer(com.prisario.music.model.equalizer.EqualizerListener view) {
		visualizers.add(view);
		updateCapture();
	}

	public void removeVisualizer(com.prisario.music.model.equalizer.EqualizerListener view) {
		visualizers.remove(view);
		updateCapture();
	}

	/**
	 * Synchronized because the add and remove methods call it without a lock, and it both reads
	 * and replaces the visualizer field.
	 */
	private synchronized void updateCapture() {
		if (listeners.isEmpty() && visualizers.isEmpty()) {
			stopCapture();
		} else if (visualizer == null) {
			if (audioSessionId < 0) {
				// creating the player reports its session through setAudioSessionId
				MyApplication.instance.getPlayer();
				// Leaves visualizer null, so a later registration or session change tries again.
				return;
			}
			try {
				visualizer = new Visualizer(audioSessionId);
				visualizer.setCaptureSize(CAPTURE_SIZE);
				// Asks for both waveform and FFT callbacks at captureRateHalf, since listeners may
				// want either stream.
				visualizer.setDataCaptureListener(this, VisualizerUtils.captureRateHalf, true, true);
				visualizer.setEnabled(true);
			} catch (Throwable e) {
				// Whatever part of the setup threw, the partly built Visualizer is released so the
				// next updateCapture starts from scratch.
				e.printStackTrace();
				stopCapture();
			}
		}
	}

	private void stopCapture() {
		if (visualizer != null) {
			visualizer.release();
			visualizer = null;
		}
	}

	@Override
	public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
		// Views get the waveform before the listeners do, and only when they report support and
		// want to capture.
		for (com.prisario.music.model.equalizer.EqualizerListener view : visualizers) {
			if (view.isVisualizerSupported() && view.shouldCapture()) {
				view.onWaveformData(waveform);
			}
		}
		deliver(waveform, false);
	}

	@Override
	public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
		deliver(fft, true);
	}

	private void deliver(byte[] data, boolean fft) {
		for (EqualizerListener listener : listeners) {
			// A listener receives only the stream that matches useFft(), and only while
			// isListening() is true.
			if (listener.useFft() == fft && listener.isListening()) {
				listener.onCapture(data);
			}
		}
	}
}
