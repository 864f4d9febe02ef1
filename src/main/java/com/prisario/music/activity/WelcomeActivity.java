package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.util.AppSettings;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

/**
 * The first-run screen: its start button clears the first-run flag and goes on to the equalizer,
 * the one screen that sends users here.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    /**
     * Clears the first-run flag first. finish takes this screen off the back stack, so Back from
     * the equalizer does not return here.
     */
    public void handleStartClicked(View v) {
        AppSettings.getInstance().setWelcomeShown();
        startActivity(new Intent(this, ActivityEqualizer.class));
        finish();
    }
}
