/*
 * Imports songs from the device's media store on a background thread when the start button is
 * tapped, then shows how many came in. onCreate sends both the back button and the start button to
 * onClick, which tells them apart by view id. The worker thread runs MusicImporter and asks
 * MusicPlayService to refresh only when the count is not negative. It then posts back to the UI
 * thread to re-enable the button and show the count.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.data.MusicImporter;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.service.MusicPlayService;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

/**
 * Reads the device's music from the media store into the library and tells the app.
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {
    private TextView statusView;
    private TextView startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_music);
        statusView = (TextView) findViewById(R.id.scan_status);
        startButton = (TextView) findViewById(R.id.scan_start);
        startButton.setOnClickListener(this);
        findViewById(R.id.scan_back).setOnClickListener(this);
        setActionBarHeight(findViewById(R.id.header));
        applyTheme();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        Theme theme = MyApplication.instance.theme;
        findViewById(R.id.header).setBackgroundDrawable(theme.getPanelBackground());
        ((ImageView) findViewById(R.id.scan_back)).setImageDrawable(theme.getBackIcon());
        ((TextView) findViewById(R.id.scan_title)).setTextColor(theme.getBlackColor());
        startButton.setBackgroundDrawable(theme.getSeekBarDrawable());
        statusView.setTextColor(theme.getTitleTextColor());
        findViewById(R.id.scan_root).setBackgroundColor(theme.getLightTextColor());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_back) {
            finish();
            return;
        }
        // The button stays disabled until the worker posts back, so a second tap can't start a
        // parallel import.
        startButton.setEnabled(false);
        statusView.setText(R.string.scan_running);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A negative count skips the service refresh below and is shown as 0, since
                // Math.max(-1, 0) = 0.
                final int count = MusicImporter.importFromMediaStore(getApplicationContext());
                if (count >= 0) {
                    MusicPlayService.refresh(getApplicationContext());
                }
                // Views may only be touched on the UI thread, so enabling the button and writing
                // the result are posted there from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startButton.setEnabled(true);
                        statusView.setText(getString(R.string.scan_result, Math.max(count, 0)));
                    }
                });
            }
        }).start();
    }
}
