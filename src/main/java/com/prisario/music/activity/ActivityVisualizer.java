/*
 * Shows a full-screen OpenGLVisualizerJni fed by audio capture callbacks from EqualizerManager2.
 * onCreate registers the activity as a listener and onDestroy removes it before releasing the
 * view; each onCapture frame goes to whichever visualizer is current. Tapping the view moves to
 * the next mode and rebuilds it through showVisualizer. isListening reports true only while the
 * activity is started and the app is in the foreground.
 */
package com.prisario.music.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.equalizer.EqualizerManager2;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class ActivityVisualizer extends BaseActivity implements View.OnClickListener, EqualizerManager2.EqualizerListener {
    private OpenGLVisualizerJni visualizer;
    private FrameLayout container;
    private Toast toast;
    /**
     * Passed to the OpenGLVisualizerJni constructor; onClick visits 0, 1, 2, 3 and 6, starting
     * from 3.
     */
    private int mode = 3;
    /**
     * True between onStart and onStop; read by isListening.
     */
    private boolean visible = false;

    protected void onStart() {
        super.onStart();
        this.visible = true;
    }

    protected void onStop() {
        super.onStop();
        this.visible = false;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        container = new FrameLayout(this);
        setContentView(container);
        EqualizerManager2.getInstance().addListener(this);
        showVisualizer();
    }

    protected void onDestroy() {
        EqualizerManager2.getInstance().removeListener(this);
        removeVisualizer();
        toast = null;
        super.onDestroy();
    }

    @Override
    public void onCapture(byte[] data) {
        // The view is null after removeVisualizer, so frames arriving then are dropped.
        if (visualizer != null) {
            visualizer.processFrame(data);
        }
    }


    /**
     * Removes the previous view first so the container holds one visualizer, then builds a fresh
     * one for the current mode. The toast is reused, so repeated taps while playback is stopped
     * update one message instead of making new ones.
     */
    private void showVisualizer() {
        if (container != null) {
            removeVisualizer();
            visualizer = new OpenGLVisualizerJni(this, mode);
            visualizer.setOnClickListener(this);
            container.addView(visualizer);
            if (!MyApplication.instance.getPlayer().isPlaying()) {
                if (toast == null) {
                    toast = Toast.makeText(this, R.string.music_not_active, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(R.string.music_not_active);
                }

                toast.show();
            }
        }

    }

    /**
     * Releases the view and clears its listener before dropping it, so the old instance no longer
     * calls onClick.
     */
    private void removeVisualizer() {
        container.removeAllViews();
        if (visualizer != null) {
            visualizer.releaseView();
            visualizer.setOnClickListener(null);
            visualizer = null;
        }

    }

    // Cycles the visualizer type: 0 to 3, then 6, then back to 0.
    public void onClick(View view) {
        if (this.mode < 3) {
            ++this.mode;
        } else if (this.mode == 3) {
            this.mode = 6;
        } else {
            // Any mode above 3, including 6, wraps back to 0.
            this.mode = 0;
        }

        this.showVisualizer();
    }

    @Override
    public boolean useFft() {
        return false;
    }

    @Override
    public boolean isListening() {
        return this.visible && MyApplication.instance.isInForeground();
    }

    @Override
    public void applyTheme() {
        // Uses a fixed black color whatever the app theme; before the view exists there is nothing
        // to color.
        if (this.visualizer != null) {
            this.visualizer.setColor(Color.BLACK, 257);
        }

    }
}
