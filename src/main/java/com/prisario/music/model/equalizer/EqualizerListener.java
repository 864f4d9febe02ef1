package com.prisario.music.model.equalizer;

/**
 * A view that takes the captured waveform from EqualizerManager2.addVisualizer.
 */
public interface EqualizerListener {
	/**
	 * Called with one captured block of waveform bytes.
	 */
	void onWaveformData(byte[] data);

	boolean isVisualizerSupported();

	/**
	 * Whether it wants data now.
	 */
	boolean shouldCapture();
}
