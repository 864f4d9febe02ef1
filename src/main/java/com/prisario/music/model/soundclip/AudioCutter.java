/*
 * Plays a song file through MediaPlayer, limited to a clip window, with times in milliseconds as
 * MediaPlayer reports them. Call prepare first; until it succeeds, and after release, the playback
 * methods do nothing and getDuration returns 0. While playing, a runnable on the main-thread
 * handler polls the position every PROGRESS_INTERVAL ms and reports it to the listener. Once the
 * position reaches clipEnd, the runnable pauses and seeks back to clipStart. The listener hears
 * onSeekStateChanged(true) when play starts and false on pause or natural completion.
 */
package com.prisario.music.model.soundclip;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Preview player for the clip editor: plays the song from the clip start and stops at the clip
 * end, reporting the position while it plays.
 */
public class AudioCutter implements MediaPlayer.OnCompletionListener {

    public interface PlaybackListener {
        void onSeekProgress(int progressTime);

        void onSeekStateChanged(boolean seeking);
    }

    /**
     * Poll period in milliseconds, so about 20 position updates per second.
     */
    private static final int PROGRESS_INTERVAL = 50;

    private final String path;
    /**
     * Bound to the main looper so the runnable and the listener callbacks run on the UI thread,
     * whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlaybackListener listener;
    private boolean prepared;
    private int clipStart;
    /**
     * Both bounds default to 0. Set clipEnd before playing, because with clipEnd 0 every position
     * counts as past the end and playback pauses on the first poll.
     */
    private int clipEnd;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) {
                return;
            }
            int position = player.getCurrentPosition();
            // Reaching the end rewinds the clip; seekTo also reports clipStart, so the listener
            // sees the position jump back.
            if (position >= clipEnd) {
                pause();
                seekTo(clipStart);
                return;
            }
            if (listener != null) {
                listener.onSeekProgress(position);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public AudioCutter(String path) {
        this.path = path;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public boolean prepare() {
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(this);
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
        }
        return prepared;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void setClipStart(int clipStart) {
        this.clipStart = clipStart;
    }

    public void setClipEnd(int clipEnd) {
        this.clipEnd = clipEnd;
    }

    /**
     * Starts playing from the clip start (or from the current position when it lies inside the
     * clip), or pauses when playing.
     */
    public void togglePlay() {
        if (!prepared) {
            return;
        }
        if (player.isPlaying()) {
            pause();
            return;
        }
        int position = player.getCurrentPosition();
        // Example: with the clip 10000..15000, a paused position of 12000 resumes there, while
        // 15000 or 3000 restarts at 10000.
        if (position < clipStart || position >= clipEnd) {
            player.seekTo(clipStart);
        }
        player.start();
        if (listener != null) {
            listener.onSeekStateChanged(true);
        }
        // Removing first keeps a single polling loop when play is toggled quickly.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    public void pause() {
        handler.removeCallbacks(progressRunnable);
        if (prepared && player.isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onSeekStateChanged(false);
            }
        }
    }

    public void seekTo(int time) {
        if (prepared) {
            player.seekTo(time);
            if (listener != null) {
                // Reports the requested time, not the position the player actually lands on.
                listener.onSeekProgress(time);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressRunnable);
        if (listener != null) {
            listener.onSeekStateChanged(false);
        }
    }

    public void release() {
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.release();
            // Nulled so the runnable's null check stops it.
            player = null;
        }
        prepared = false;
    }
}
