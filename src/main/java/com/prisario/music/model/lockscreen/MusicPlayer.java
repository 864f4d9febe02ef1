/*
 * Drives one MediaPlayer that plays the current track of a MusicQueue. It ties together audio
 * focus, a once-per-second progress loop, play counting and resuming a saved position. Transport
 * calls load the queue's current music through setSource, which prepares synchronously and sets
 * prepared. They then call start, which takes audio focus, sets the playing flag and kicks off the
 * progress loop. Listeners see the playing flag, not the MediaPlayer state. On completion the
 * queue advances and playback goes on or stops.
 */
package com.prisario.music.model.lockscreen;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.MusicSetHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.service.MusicPlayService;
import com.widget.library.Logger;

import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioFocusHelper.AudioFocusListener {

    private final static int PROGRESS_PERIOD = 1000;
    private boolean playing;
    public boolean prepared = false;
    private boolean completing = false;
    /**
     * Element 0 is compared with a music id and element 1 is used as a seek position. The field is
     * null once applied or after any seek.
     */
    private int[] resumeState;
    /**
     * Set by setSource and nulled once recorded, so each loaded track is recorded as played at
     * most once.
     */
    private Music currentMusic;
    private MediaPlayer mediaPlayer;
    private Handler progressHandler;
    private AudioFocusHelper audioFocus;
    private PlayerListener listener;
    private MusicQueue queue;
    public boolean released = false;

    public interface PlayerListener {
        void onPlayingChanged(boolean playing);

        void onProgress(int progress);

        void onSourceError(Music music);
    }

    public MusicPlayer(Context context, Looper looper) {
        audioFocus = new AudioFocusHelper(context);
        audioFocus.setListener(this);
        this.queue = new MusicQueue(context);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(1.0f, 1.0f);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        resumeState = AppSettings.getInstance().getResumeState();
        EqualizerManager.getInstance().init(context, mediaPlayer.getAudioSessionId());
        // Each message reports progress and re-posts itself after PROGRESS_PERIOD, so the loop
        // runs until removeMessages(0). start removes pending messages first, so only one loop
        // runs.
        progressHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                reportProgress();
                progressHandler.sendEmptyMessageDelayed(0, PROGRESS_PERIOD);
            }
        };
    }

    /**
     * The listener hears only real changes, not repeated sets of the same value.
     */
    private void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            if (this.listener != null)
                listener.onPlayingChanged(playing);
        }
    }

    private void reportProgress() {
        int progress = getPosition();
        // past three quarters of the track it counts as played
        if (currentMusic != null && progress > currentMusic.getDuration() * 3 / 4) {
            // For a 200000 ms track this fires once progress passes 150000 ms. Later reports skip
            // it because currentMusic is now null.
            finishCurrentMusic();
        }
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * Recording the play and restarting the service run on WidgetTaskExecutor, off the calling
     * thread. Ids of zero or below are dropped unrecorded.
     */
    private void finishCurrentMusic() {
        if (currentMusic != null) {
            final int id = currentMusic.getId();
            // Cleared before the background work, so a second call for the same load does nothing.
            currentMusic = null;
            if (id > 0) {
                WidgetTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicManager.getInstance().recordPlayed(id);
                        MusicPlayService.startService(MyApplication.context);
                    }
                });
            }
        }
    }

    private boolean isMediaPlaying() {
        boolean playing = false;
        try {
            // isPlaying throws in invalid player states, and that case is reported as not playing.
            playing = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playing;
    }

    @Override
    public void pause() {
        if (isMediaPlaying())
            mediaPlayer.pause();
    }

    @Override
    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public void seekTo(int msec) {
        // Seeking before anything is prepared loads the current queue music first.
        if (!prepared && !queue.isEmpty()) {
            play();
        }
        if (prepared) {
            // Clearing resumeState makes getPosition read the real player position instead of the
            // saved one.
            resumeState = null;
            mediaPlayer.seekTo(msec);
            reportProgress();
        }
    }

    public void setSource(Music music) {
        try {
            Logger.logInfo("MusicPlayer", "setSource():" + music.getId());
            // Ids of zero or below are not played: prepared goes false and currentMusic keeps its
            // old value.
            if (music.getId() <= 0) {
                prepared = false;
                return;
            }
            currentMusic = music;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(music.getPath());
            // prepare is synchronous and blocks until the file is ready. Any failure lands in the
            // catch with prepared false.
            mediaPlayer.prepare();
            prepared = true;
            // Saved play info carries 0 unless the duration had to be read from the player here.
            int duration = 0;
            if (music.getDuration() <= 0) {
                duration = mediaPlayer.getDuration();
                music.setDuration(duration);
            }
            MusicManager.getInstance().saveMusicPlayInfo(music.getId(), System.currentTimeMillis(), duration);
        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
            // Only I/O failures reach onSourceError. Other exceptions just leave prepared false.
            if (e instanceof IOException && listener != null) {
                listener.onSourceError(music);
            }
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setQueueListener(MusicQueue.QueueListener listener) {
        queue.setListener(listener);
    }

    @Override
    public void startPlayer() {
        mediaPlayer.start();
    }

    public MusicQueue getQueue() {
        return queue;
    }

    public int getPosition() {
        int position = 0;
        // While onCompletion runs, the position reads as 0.
        if (!completing) {
            // before the first start, report the position saved for the current music
            if (resumeState != null && queue.getCurrentMusic().getId() == resumeState[0]) {
                position = resumeState[1];
            } else if (prepared) {
                try {
                    position = mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                }
            }
        }
        return position;
    }

    /**
     * Loads the current music and resumes only if the playing flag is already set, as after a
     * completion. Otherwise the track is only prepared. If focus is refused, playback drops to
     * paused.
     */
    public void play() {
        setSource(queue.getCurrentMusic());
        if (isPlaying()) {
            if (!audioFocus.startWithFocus()) {
                pausePlayback();
            }
        }
    }

    /**
     * Abandons audio focus, whereas suspend requests it. Both stop the progress loop and send one
     * last report.
     */
    public void pausePlayback() {
        if (playing)
            setPlaying(false);
        audioFocus.abandonFocus();
        progressHandler.removeMessages(0);
        reportProgress();
    }

    public void suspend() {
        if (playing) {
            setPlaying(false);
            audioFocus.requestFocus();
        }
        progressHandler.removeMessages(0);
        reportProgress();
    }

    public void stop() {
        // Turns off resume, rewinds and reports 0. Clearing prepared makes the next start reload
        // the source from the queue.
        PlaybackConfig.getInstance().setResumeEnabled(false);
        if (prepared || playing) {
            prepared = false;
            mediaPlayer.seekTo(0);
            if (listener != null)
                listener.onProgress(0);
        }
        suspend();
    }

    public void start() {
        Logger.logInfo("MusicPlayer", "start()");
        progressHandler.removeMessages(0);
        if (!prepared) {
            // An empty queue is first filled from the current set given by MusicSetHelper.
            if (queue.isEmpty()) {
                queue.setMusicSet(MusicSetHelper.getCurrentSet(MyApplication.context), null);
            }
            setSource(queue.getCurrentMusic());
        }
        if (prepared) {
            if (!audioFocus.startWithFocus()) {
                pausePlayback();
            } else {
                // The saved position applies only to the track it was saved for, and seekTo also
                // clears resumeState.
                if (resumeState != null && currentMusic.getId() == resumeState[0]) {
                    seekTo(resumeState[1]);
                }
                resumeState = null;
                // The playing flag goes true only after focus is granted. The first message starts
                // the progress loop at once.
                setPlaying(true);
                progressHandler.sendEmptyMessage(0);
            }
        }
    }

    public void startOrPause() {
        Logger.logInfo("MusicPlayer", "startOrPause()");
        if (playing) {
            pausePlayback();
        } else {
            start();
        }
    }

    public void release() {
        playing = false;
        prepared = false;
        released = true;
        // The MediaPlayer can't be used after release. The released field marks this for callers.
        mediaPlayer.release();
        progressHandler.removeMessages(0);
        EqualizerManager.getInstance().release();
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getAudioSessionId() {
        int id = 0;
        try {
            id = mediaPlayer.getAudioSessionId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void playNextRandom() {
        Logger.logInfo("MusicPlayer", "nextWithRandom()");
        // reset rebuilds the queue in shuffle mode and moves to a random pick, which is then
        // loaded and started.
        queue.reset();
        setSource(queue.getCurrentMusic());
        start();
    }

    public void next() {
        Logger.logInfo("MusicPlayer", "next()");
        queue.next();
        // setSource here sets prepared, so start skips reloading and goes straight to focus and
        // the playing flag.
        setSource(queue.getCurrentMusic());
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Counts the track as played even if the three-quarter mark was never reported.
        finishCurrentMusic();
        completing = true;
        reportProgress();
        // advance returns false only when mode 1 reaches the last item. play continues because the
        // playing flag is still true.
        if (queue.advance()) {
            play();
            completing = false;
        } else {
            completing = false;
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean handled = false;
        Logger.logInfo("MusicPlayer", "onError()");
        // While playing, the player is reset and start reloads the current queue music, and false
        // is returned. MediaPlayer calls onCompletion after an error only when this returns false.
        if (isPlaying()) {
            setPlaying(false);
            mp.reset();
            prepared = false;
            start();
        } else {
            handled = true;
        }
        return handled;
    }

    public void previous() {
        Logger.logInfo("MusicPlayer", "previous()");
        queue.previous();
        setSource(queue.getCurrentMusic());
        start();
    }

}
