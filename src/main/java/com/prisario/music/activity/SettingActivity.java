/*
 * Shows two check boxes and a theme entry, and stores each change in AppSettings. Each box is
 * loaded from AppSettings before its listener is attached. Ticking desktop lyrics saves the flag
 * and notifies DeskLrcService. The clip-warning box is stored with its sense inverted, as a
 * "confirmed" flag. applyTheme recolors the header and rows and also runs at the end of onCreate.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.popup.ThemeDialog;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.util.AppSettings;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

/**
 * The settings that AppSettings stores and the app reads: desktop lyrics, the ringtone cutter's warning and the theme.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox deskLrcBox;
    private CheckBox clipWarningBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        deskLrcBox = (CheckBox) findViewById(R.id.setting_desk_lrc);
        clipWarningBox = (CheckBox) findViewById(R.id.setting_clip_warning);
        deskLrcBox.setChecked(AppSettings.getInstance().isDeskLrcEnabled());
        clipWarningBox.setChecked(AppSettings.getInstance().shouldShowClipWarning());
        // Listeners are attached after setChecked, so loading the saved state doesn't fire
        // onCheckedChanged and write or resend the same preference.
        deskLrcBox.setOnCheckedChangeListener(this);
        clipWarningBox.setOnCheckedChangeListener(this);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ThemeDialog gets this activity as its context.
                new ThemeDialog(SettingActivity.this).show();
            }
        });
        setActionBarHeight(findViewById(R.id.header));
        applyTheme();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        Theme theme = MyApplication.instance.theme;
        findViewById(R.id.header).setBackgroundDrawable(theme.getPanelBackground());
        ((ImageView) findViewById(R.id.setting_back)).setImageDrawable(theme.getBackIcon());
        ((TextView) findViewById(R.id.setting_title)).setTextColor(theme.getBlackColor());
        deskLrcBox.setTextColor(theme.getTitleTextColor());
        clipWarningBox.setTextColor(theme.getTitleTextColor());
        ((TextView) findViewById(R.id.setting_theme)).setTextColor(theme.getTitleTextColor());
        findViewById(R.id.setting_root).setBackgroundColor(theme.getLightTextColor());
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only these two boxes register this listener, so any button that is not the lyrics box is
        // the clip-warning box.
        if (button == deskLrcBox) {
            AppSettings.getInstance().setDeskLrcEnabled(checked);
            // The service is told only after the new value has been saved.
            DeskLrcService.sendPreferenceChanged(this);
        } else {
            // The stored flag has the opposite sense. A ticked box, meaning show the warning,
            // saves confirmed = false, and an unticked box saves true.
            AppSettings.getInstance().setClipWarningConfirmed(!checked);
        }
    }
}
