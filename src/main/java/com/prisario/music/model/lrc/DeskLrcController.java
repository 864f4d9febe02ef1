/*
 * Builds and drives the floating desktop-lyrics view: it inflates the layout, wires the playback
 * buttons to MusicPlayService actions and, as a PlayerStateListener, updates lyrics, progress,
 * play state, mode icon and accent colour from the shared player. Touches show the top and bottom
 * bars with a dark background for five seconds and report vertical drag steps to a
 * DeskLrcListener, which moves, cancels or hides the window. The constructor reads
 * MyApplication.musicPlayer directly, so the player must already exist.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayerStateListener;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.widget.library.DensityUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class DeskLrcController implements View.OnClickListener, View.OnTouchListener, PlayerStateListener {
    private Context context;
    private DeskLrcListener listener;
    private View rootView;
    /**
     * Height reported to the window: the lyric area's preferred height plus 88 dp.
     */
    private int totalHeight;
    private LrcView lrcView;
    private View bottomBar;
    private View topBar;
    private ImageView favouriteButton;
    private ImageView playButton;
    private ImageView modeButton;

    /**
     * Starts false so that setControlsVisible(true) in the constructor passes the equality check
     * and actually shows the bars.
     */
    private boolean controlsVisible = false;
    /**
     * Raw screen Y of the previous touch event, so each move reports only the step since the last
     * event.
     */
    private float touchY;

    public DeskLrcController(Context context, DeskLrcListener listener) {
        this.context = context;
        this.listener = listener;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_desk_lrc, null);
        lrcView = (LrcView) rootView.findViewById(R.id.desk_lrc_view);
        bottomBar = rootView.findViewById(R.id.desk_lrc_bottom);
        topBar = rootView.findViewById(R.id.desk_lrc_top);
        favouriteButton = (ImageView) rootView.findViewById(R.id.desk_lrc_ModeRandom);
        playButton = (ImageView) rootView.findViewById(R.id.desk_lrc_Play);
        modeButton = (ImageView) rootView.findViewById(R.id.desk_lrc_ModeList);

        rootView.findViewById(R.id.desk_lrc_Previous).setOnClickListener(this);
        rootView.findViewById(R.id.desk_lrc_Next).setOnClickListener(this);
        rootView.findViewById(R.id.desk_lrc_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.desk_lrc_local).setOnClickListener(this);

        favouriteButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);

        // Pulls the current song, position, play state, mode and colour once so the view starts
        // out matching the player.
        onMusicChanged(MyApplication.musicPlayer.getCurrentMusic());
        onProgress(MyApplication.musicPlayer.getPlayer().getPosition());
        setPlayingState(MyApplication.musicPlayer.isPlaying());
        updateModeIcon();
        refreshColor();

        setControlsVisible(true);
        rootView.setOnTouchListener(this);
        // Computed after inflation because getLrcHeight comes from the lyric view's own
        // attribute-derived size.
        totalHeight = DensityUtils.dpToPx(context, 88) + lrcView.getLrcHeight();
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(false);
        }
    };

    private void setControlsVisible(boolean controlsVisible) {
        // Every call, even one that leaves visibility unchanged, restarts the five-second hide
        // timer, so each touch keeps the bars up another 5 s; the hide itself posts one more pass
        // that returns early.
        rootView.removeCallbacks(hideRunnable);
        rootView.postDelayed(hideRunnable, 5000);
        if (this.controlsVisible == controlsVisible) {
            return;
        }
        this.controlsVisible = controlsVisible;
        if (controlsVisible) {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(0xA3131319);
        } else {
            // INVISIBLE rather than GONE keeps the bars' space, so the layout height stays what
            // getHeight reports.
            topBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onMusicChanged(Music music) {
        LrcImporter.loadLrc(music, lrcView);
        // The favourite icon is chosen by looking up the song id in MusicManager.
        favouriteButton.setImageResource(MusicManager.getInstance().isFavourite(music.getId()) ? R.drawable.music_play_favourite_gray_selected : R.drawable.music_play_favourite_gray);
    }

    public int getHeight() {
        return totalHeight;
    }

    @Override
    public void setPlayingState(boolean state) {
        playButton.setSelected(state);
    }

    @Override
    public void updateModeIcon() {
        modeButton.setImageResource(MyApplication.musicPlayer.getQueue().getPlayMode().getIconRes());
    }

    @Override
    public void onProgress(int progress) {
        lrcView.updateProgress(progress);
    }

    @Override
    public void refreshColor() {
        lrcView.setColor(MyApplication.musicPlayer.theme.getAccentColor());
    }

    @Override
    public void onPlayerStopped() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.desk_lrc_local:
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.desk_lrc_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.desk_lrc_ModeRandom:
                // Toggles the favourite state of the current song through the service.
                MusicPlayService.sendAction(context, "opraton_action_change_favourite", MyApplication.musicPlayer.getCurrentMusic());
                break;
            case R.id.desk_lrc_Previous:
                MusicPlayService.sendAction(context, "music_action_previous");
                break;
            case R.id.desk_lrc_Play:
                MusicPlayService.sendAction(context, "music_action_play_pause", 3);
                break;
            case R.id.desk_lrc_Next:
                MusicPlayService.sendAction(context, "music_action_next");
                break;
            case R.id.desk_lrc_ModeList:
                MusicPlayService.sendAction(context, "opraton_action_change_mode");
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch first shows the controls and restarts the hide timer.
        setControlsVisible(true);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchY = event.getRawY();
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // dy is the step since the previous event, e.g. raw Y 500 then 512 gives 12, so the
            // listener can add it straight to the window position.
            int dy = (int) (event.getRawY() - touchY);
            touchY = event.getRawY();
            if (listener != null) {
                listener.onDrag(dy);
            }
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }

    @Override
    public void onLrcRefresh() {
        // Reloads lyrics for whatever song is current now.
        LrcImporter.loadLrc(MyApplication.musicPlayer.getCurrentMusic(), lrcView);
    }

    @Override
    public void onHide() {
        if (listener != null) {
            listener.onHide();
        }
    }


    public interface DeskLrcListener {
        void onDrag(int dy);

        void onCancel();

        void onHide();
    }
}
