/*
 * Holds shared visualizer constants and a check for whether a waveform capture carries any signal.
 */
package com.prisario.music.view.visualizer;

import android.media.audiofx.Visualizer;

import java.util.concurrent.atomic.AtomicInteger;

public class VisualizerUtils {
    public static final int captureRateHalf = Visualizer.getMaxCaptureRate() / 2;
    private static boolean initialized = false;
    private static AtomicInteger sessionCounter = new AtomicInteger(0);

    public static boolean hasSignal(byte[] waveform) {
        if (waveform != null && waveform.length != 0) {
            for (byte value : waveform) {
                // Java bytes are signed, so only values 1 to 127 count; null, empty, all-zero or
                // all-negative input reports no signal.
                if (value > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
