/*
 * Shows and edits equalizer settings: five band sliders, a volume slider, bass and treble dials,
 * an on/off toggle, and named effect and reverb presets. Each control writes through to
 * EqualizerModel, which is created in onCreate and also drives the preset, save, help and reverb
 * actions. Slider callbacks tell the bands and the volume apart by the tag set on each bar. Only
 * user drags write back to the model; programmatic updates from refresh, applyEffect and the
 * volume keys only move bars and labels. When the welcome screen is still pending, onCreate starts
 * it instead and builds nothing.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.GuideHelper;
import com.prisario.music.entity.Effect;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.model.equalizer.EqualizerModel;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.turntable.TurnTableView;
import com.widget.library.AndroidUtil;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class ActivityEqualizer extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, TurnTableView.OnRotateChangedListener {
    private EqualizerModel model;

    private TextView volumeText;
    private TextView volumeTextBottom;

    private Handler handler;

    private SeekBar volumeBar;
    private View titleBar;
    private View headerView;
    private ImageView backButton;
    private TextView titleText;
    private CheckBox toggler;

    private View enableView;

    private TurnTableView bassTurnTable;
    private TextView bassText;
    private TurnTableView trebleTurnTable;
    private TextView virtualText;

    private TextView effectNameText;
    private TextView effectEditText;
    private TextView saveEffectText;
    private TextView reverbText;
    private TextView reverbTipText;

    private ImageView helpIcon;

    /**
     * The three id arrays are index-aligned: position i names the bar, the value label and the
     * bottom label of band i, and i is also the tag on that bar.
     */
    private final int[] effectBarIds = {R.id.effect_bar_1, R.id.effect_bar_2, R.id.effect_bar_3,
            R.id.effect_bar_4, R.id.effect_bar_5};
    private final int[] effectTextIds = {R.id.effect_text_1, R.id.effect_text_2,
            R.id.effect_text_3, R.id.effect_text_4, R.id.effect_text_5};
    private final int[] effectBottomTextIds = {R.id.effect_text_bottom_1,
            R.id.effect_text_bottom_2, R.id.effect_text_bottom_3, R.id.effect_text_bottom_4,
            R.id.effect_text_bottom_5};

    /**
     * Filled in onCreate; sized from the id arrays, which each hold five entries.
     */
    private final SeekBar[] effectBars = new SeekBar[effectBarIds.length];
    private final TextView[] effectTexts = new TextView[effectTextIds.length];
    private final TextView[] effectBottomTexts = new TextView[effectTextIds.length];

    private void setEnableOverlay(boolean enable) {
        // The overlay is visible while the equalizer is off, and its touch listener swallows
        // touches so the controls beneath cannot be changed.
        enableView.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    /**
     * Converts the five bars' current positions into band values through EqualizerManager; the
     * result is saved or stored as the user-defined effect.
     */
    private Effect readEffect() {
        Effect effect = new Effect();
        effect.band1 = EqualizerManager.getInstance().progressToBand(effectBars[0].getProgress());
        effect.band2 = EqualizerManager.getInstance().progressToBand(effectBars[1].getProgress());
        effect.band3 = EqualizerManager.getInstance().progressToBand(effectBars[2].getProgress());
        effect.band4 = EqualizerManager.getInstance().progressToBand(effectBars[3].getProgress());
        effect.band5 = EqualizerManager.getInstance().progressToBand(effectBars[4].getProgress());
        return effect;
    }

    /**
     * Band values are offset by bandMax to give bar progress; for example, with bandMax 1500 a
     * band of -300 puts the bar at 1200. Callers pass half the bar range, and a null effect leaves
     * the bars unchanged.
     */
    public void applyEffect(Effect effect, float bandMax) {
        if (effect != null) {
            effectBars[0].setProgress(effect.band1 + (int) bandMax);
            effectBars[1].setProgress(effect.band2 + (int) bandMax);
            effectBars[2].setProgress(effect.band3 + (int) bandMax);
            effectBars[3].setProgress(effect.band4 + (int) bandMax);
            effectBars[4].setProgress(effect.band5 + (int) bandMax);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

        int index = (Integer) bar.getTag();

        // tag 999 marks the volume bar, other tags are band indexes
        if (index == 999) {
            volumeText.setText("" + progress);

            if (fromUser) {
                // Volume is stored as a fraction of the volume maximum; for example, progress 5 of
                // 15 gives about 0.333.
                model.setVolume((float) progress / model.getVolumeMax());
            }

        } else {
            // The label shows whole steps of 100 around 1500: progress 2300 shows 8, and 1450
            // shows 0 because integer division truncates toward zero.
            effectTexts[index].setText(String.valueOf((progress - 1500) / 100));
            Effect effect = readEffect();
            if (fromUser) {
                // The model receives progress divided by 3000, so 1500 gives 0.5; a user drag also
                // switches to effect type 1 with the user-defined name and stores the bars' values
                // as the current effect.
                model.setBandValue(index, progress / 3000.0F);
                setEffectName(getString(R.string.equize_effect_user_defined));
                model.setEffectType(1);
                effect.type = 1;
                model.setCurrentEffect(effect);
            }
        }

    }

    @Override
    public void onRotate(TurnTableView turnTableView, float progress) {
        // Dials are told apart by view id; a rotation from any other dial is ignored.
        if (turnTableView.getId() == R.id.equalizer_bass) {
            model.setBass(progress);
        } else if (turnTableView.getId() == R.id.equalize_turntable_treble) {
            model.setTreble(progress);
        }
    }

    public void setEffectName(String name) {
        effectNameText.setText(name);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

    }

    public void setReverbName(String name) {
        reverbText.setText(name);
    }

    public void setVolumeProgress(int progress) {
        volumeBar.setProgress(progress);
    }

    @Override
    public void applyTheme() {
        // Reads the theme afresh on each call and restyles every view, so it needs all the views
        // found in onCreate.
        Theme theme = MyApplication.instance.theme;

        titleBar.setBackgroundDrawable(theme.getBackgroundDrawable());
        headerView.setBackgroundDrawable(theme.getTitleBackground());

        backButton.setImageDrawable(theme.getBackIcon());
        titleText.setTextColor(theme.getBlackColor());

        toggler.setBackgroundDrawable(theme.getToggleBackground());

        effectNameText.setBackgroundDrawable(theme.getTitleButtonBackground());
        effectEditText.setBackgroundDrawable(theme.getListButtonBackground());
        saveEffectText.setBackgroundDrawable(theme.getDialogButtonBackground());
        reverbText.setBackgroundDrawable(theme.getButtonBackground());

        effectNameText.setTextColor(theme.getAccentColor());
        effectNameText.setCompoundDrawables(null, null, theme.getEqualizerEffectIcon(), null);
        effectEditText.setTextColor(theme.getAccentColor());
        saveEffectText.setTextColor(theme.getAccentColor());
        reverbText.setTextColor(theme.getAccentColor());
        reverbText.setCompoundDrawables(null, null, theme.getEqualizerEffectIcon(), null);
        reverbTipText.setTextColor(theme.getHintTextColor());

        volumeBar.setThumb(theme.getEqualizerThumb());
        volumeBar.setProgressDrawable(theme.getEqualizerProgressDrawable());
        volumeText.setTextColor(theme.getHintTextColor());
        volumeTextBottom.setTextColor(theme.getHintTextColor());
        for (int i = 0; i < effectBarIds.length; i++) {
            effectBars[i].setThumb(theme.getEqualizerThumb());
            effectBars[i].setProgressDrawable(theme.getEqualizerProgressDrawable());
            effectTexts[i].setTextColor(theme.getHintTextColor());
            effectBottomTexts[i].setTextColor(theme.getHintTextColor());
        }
        bassText.setTextColor(theme.getHintTextColor());
        virtualText.setTextColor(theme.getHintTextColor());

        // Each dial gets its own style object and is then set back to the model's stored bass or
        // treble.
        bassTurnTable.setDrawer(theme.createTurnTableStyle());
        trebleTurnTable.setDrawer(theme.createTurnTableStyle());
        bassTurnTable.setProgress(model.getBass());
        trebleTurnTable.setProgress(model.getTreble());
        helpIcon.setImageDrawable(theme.getHelpIcon());
    }

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    public void refresh() {
        // Does nothing until onCreate has built the model.
        if (model != null) {
            Effect effect = model.getCurrentEffect();
            setEffectName(effect.name);
            setReverbName(model.getReverbName());
            applyEffect(effect, model.getBandMax() / 2);
            // The listener is detached while the toggle is set, so this programmatic change does
            // not call onCheckedChanged and write the value back to the model.
            toggler.setOnCheckedChangeListener(null);
            toggler.setChecked(model.isEnabled());
            toggler.setOnCheckedChangeListener(this);
            setEnableOverlay(model.isEnabled());
        }
    }

    /**
     * Dispatches the header and effect buttons by view id; save stores the bars' current values as
     * read by readEffect.
     */
    public void handleClicked(View v) {
        switch (v.getId()) {
            case R.id.equalizer_back:
                onBackPressed();
                break;
            case R.id.equalizer_effect:
                model.showEffectList();
                break;
            case R.id.equalizer_effect_edit:
                model.editEffect();
                break;
            case R.id.equalizer_effect_save:
                model.saveEffect(readEffect());
                break;
            case R.id.equalizer_help:
                model.showHelp();
                break;
            case R.id.equalizer_reverb:
                model.openReverb();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The model and the overlay follow the toggle together.
        model.setEnabled(isChecked);
        setEnableOverlay(isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show the welcome screen first when it is still required
        if (AppSettings.getInstance().needsWelcome()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AndroidUtil.end(this);
            // Returning here skips the rest of setup once the welcome screen has been started.
            return;
        }

        setContentView(R.layout.activity_equalizer);
        model = new EqualizerModel(this);
        handler = new Handler();
        volumeBar = (SeekBar) findViewById(R.id.vol_bar);
        volumeBar.setMax(model.getVolumeMax());
        volumeBar.setOnSeekBarChangeListener(this);
        volumeBar.setTag(999);
        volumeText = (TextView) findViewById(R.id.vol_text);
        volumeTextBottom = (TextView) findViewById(R.id.vol_text_bottom);
        titleBar = findViewById(R.id.ll_equalizer);
        headerView = findViewById(R.id.header);
        backButton = (ImageView) findViewById(R.id.equalizer_back);
        titleText = (TextView) findViewById(R.id.equalizer_title);
        toggler = (CheckBox) findViewById(R.id.equalizer_toggler);
        // The toggle takes its initial state before its listener is attached, so setup triggers no
        // onCheckedChanged.
        toggler.setChecked(model.isEnabled());
        toggler.setOnCheckedChangeListener(this);


        enableView = findViewById(R.id.equalizer_enable_view);
        // swallow touches while the equalizer is disabled
        enableView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        bassTurnTable = (TurnTableView) findViewById(R.id.equalizer_bass);
        bassText = (TextView) findViewById(R.id.equalize_tv_bass);
        trebleTurnTable = (TurnTableView) findViewById(R.id.equalize_turntable_treble);
        virtualText = (TextView) findViewById(R.id.equize_tv_virtual);

        effectNameText = (TextView) findViewById(R.id.equalizer_effect);
        effectEditText = (TextView) findViewById(R.id.equalizer_effect_edit);
        saveEffectText = (TextView) findViewById(R.id.equalizer_effect_save);
        reverbText = (TextView) findViewById(R.id.equalizer_reverb);
        reverbTipText = (TextView) findViewById(R.id.equalizer_reverb_tip);
        helpIcon = (ImageView) findViewById(R.id.equalizer_help);
        for (int i = 0; i < effectBarIds.length; i++) {
            effectBars[i] = (SeekBar) findViewById(effectBarIds[i]);
            effectTexts[i] = (TextView) findViewById(effectTextIds[i]);
            effectBottomTexts[i] = (TextView) findViewById(effectBottomTextIds[i]);
            // Each band bar gets the model's range, this activity as its listener, and its index
            // as the tag read in onProgressChanged.
            effectBars[i].setMax(model.getBandMax());
            effectBars[i].setOnSeekBarChangeListener(this);
            effectBars[i].setTag(i);
        }
        Effect effect = model.getCurrentEffect();
        setEffectName(effect.name);
        setReverbName(model.getReverbName());
        // Listeners are already attached, so these programmatic updates fire onProgressChanged
        // with fromUser false and only fill in the labels.
        applyEffect(effect, model.getBandMax() / 2);
        setVolumeProgress(model.getVolume());
        bassTurnTable.setOnRotateChangedListener(this);
        trebleTurnTable.setOnRotateChangedListener(this);
        setEnableOverlay(model.isEnabled());
        setActionBarHeight(findViewById(R.id.header));
        applyTheme();
        // The guide appears only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            GuideHelper.showGuide(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one help item; onOptionsItemSelected shows help whichever item is chosen.
        menu.add(R.string.help);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The volume bar is re-read from the model 100 ms after a volume key, once the base
            // handling has run, so it follows the change; super's result is returned unchanged.
            handler.postDelayed(new Runnable() {
                public void run() {
                    ActivityEqualizer.this.setVolumeProgress(model.getVolume());
                }
            }, 100);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        model.showHelp();
        return true;
    }

}
