/*
 * Lets the user pick a time range of one song and save it as a new audio file. On creation the
 * screen pauses any playback, reads the song from the intent, prepares an AudioCutter for
 * previewing, and decodes the file on a background executor so the waveform can be drawn. All
 * controls stay disabled until decoding succeeds. The clip handles and nudge buttons work in
 * fractions of the song's duration, and the clip callbacks turn these into milliseconds for the
 * labels and the cutter's preview bounds. Saving may first warn about a short clip, then asks for
 * a file name and runs a CutTask that writes the selected frames, registers the file and closes
 * the screen on success.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicImporter;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.soundclip.AudioCutter;
import com.prisario.music.model.soundclip.SoundFile;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.AppPaths;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.util.EqualityUtil;
import com.prisario.music.util.GuideHelper;
import com.widget.library.AndroidUtil;
import com.widget.library.FileUtils;
import com.widget.library.KeyboardUtils;
import com.widget.library.StateDrawables;
import com.widget.library.ToastUtils;
import com.widget.library.ViewUtils;
import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageDialog.MessageParams;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ActivityAudioEditor extends BaseActivity implements View.OnClickListener, SoundWaveView.OnClipChangedListener, AudioCutter.PlaybackListener {
    /**
     * Opens the editor for one song; the Music is sent as a parcelable extra under the key that
     * onCreate reads back.
     */
    public static void start(Context context, Music music) {
        Intent intent = new Intent(context, ActivityAudioEditor.class);
        intent.putExtra("music", music);
        context.startActivity(intent);
    }

    private View saveButton, divider;
    private ImageView backIcon, playButton, startForwardButton, startBackButton, endForwardButton, endBackButton;
    private TextView nameText, sizeLabel, durationLabel, infoLabel, titleText, selectionStartText, selectionLengthText, clipStartTimeText, clipEndTimeText;
    private LinearLayout topBar;
    private SoundWaveView waveView;

    /**
     * Song being edited; its duration in milliseconds is the scale used to turn the wave view's
     * 0..1 clip fractions into times.
     */
    private Music music;
    /**
     * Shared cached thread pool that runs both the decode task and the cut task, so neither waits
     * on the default AsyncTask queue.
     */
    private Executor executor;
    /**
     * Previews the selected range and reports playback and seek events back through the
     * PlaybackListener methods; it is released in onDestroy.
     */
    private AudioCutter cutter;

    /**
     * Taken when the activity is constructed and read again in applyTheme, so dialog colors follow
     * the theme last applied.
     */
    private Theme theme = MyApplication.instance.theme;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops background playback first so it does not overlap the preview that the cutter
        // plays.
        if (MyApplication.instance.isPlaying()) {
            MusicPlayService.sendAction(this, "music_action_pause");
        }
        setContentView(R.layout.btn_load);
        divider = findViewById(R.id.ripple_material_dark);
        topBar = (LinearLayout) findViewById(R.id.ripple_material_light);
        nameText = (TextView) findViewById(R.id.secondary_text_disabled_material_dark);
        selectionStartText = (TextView) findViewById(R.id.secondary_text_disabled_material_light);
        selectionLengthText = (TextView) findViewById(R.id.switch_thumb_disabled_material_light);
        durationLabel = (TextView) findViewById(R.id.switch_thumb_disabled_material_dark);
        sizeLabel = (TextView) findViewById(R.id.switch_thumb_normal_material_light);
        infoLabel = (TextView) findViewById(R.id.abc_background_cache_hint_selector_material_dark);
        clipStartTimeText = (TextView) findViewById(R.id.abc_btn_colored_borderless_text_material);
        clipEndTimeText = (TextView) findViewById(R.id.abc_hint_foreground_material_light);
        playButton = (ImageView) findViewById(R.id.abc_primary_text_disable_only_material_light);
        saveButton = findViewById(R.id.abc_primary_text_material_dark);
        startForwardButton = (ImageView) findViewById(R.id.abc_background_cache_hint_selector_material_light);
        startBackButton = (ImageView) findViewById(R.id.abc_color_highlight_material);
        endForwardButton = (ImageView) findViewById(R.id.abc_hint_foreground_material_dark);
        endBackButton = (ImageView) findViewById(R.id.abc_primary_text_disable_only_material_dark);
        waveView = (SoundWaveView) findViewById(R.id.switch_thumb_normal_material_dark);
        backIcon = (ImageView) topBar.findViewById(R.id.secondary_text_default_material_dark);
        backIcon.setOnClickListener(this);
        titleText = (TextView) topBar.findViewById(R.id.secondary_text_default_material_light);

        startForwardButton.setOnClickListener(this);
        startBackButton.setOnClickListener(this);
        endForwardButton.setOnClickListener(this);
        endBackButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        waveView.setClipLeftIcon(StateDrawables.resourceStateDrawable(getResources(), new int[] {
                R.drawable.sound_clip_left, R.drawable.sound_clip_left_pressed }));
        waveView.setClipRightIcon(StateDrawables.resourceStateDrawable(getResources(), new int[] {
                R.drawable.sound_clip_right, R.drawable.sound_clip_right_pressed }));
        waveView.setOnClipChangedListener(this);
        playButton.setImageDrawable(StateDrawables.selectedStateDrawable(getResources(), new int[] {
                R.drawable.sound_clip_play, R.drawable.sound_clip_pause }));

        setActionBarHeight(topBar);

        // Everything starts disabled; only a successful decode in DecodeTask.onDecoded turns the
        // controls on.
        setControlsEnabled(false);

        ViewUtils.applyClickEffect(saveButton);
        ViewUtils.applyClickEffect(startForwardButton);
        ViewUtils.applyClickEffect(startBackButton);
        ViewUtils.applyClickEffect(endForwardButton);
        ViewUtils.applyClickEffect(endBackButton);
        ViewUtils.applyClickEffect(playButton);

        boolean canEdit = false;
        music = this.getIntent().getParcelableExtra("music");
        executor = Executors.newCachedThreadPool();
        int duration = 0;
        if (music != null) {
            nameText.setText(music.getTitle() + "-" + music.getArtist());
            cutter = new AudioCutter(music.getPath());
            cutter.setPlaybackListener(this);
            // If prepare fails, no decode is started and the error toast is shown below.
            canEdit = cutter.prepare();
            if (canEdit) {
                // A stored duration of 0 is replaced by the cutter's duration; if that is also 0,
                // editing is refused, since every time is computed by multiplying by this
                // duration.
                if (music.getDuration() == 0) {
                    music.setDuration(cutter.getDuration());
                }
                if (music.getDuration() != 0) {
                    new DecodeTask().executeOnExecutor(executor, new String[] { music.getPath() });
                } else {
                    canEdit = false;
                }
            }
            duration = music.getDuration();
        }
        if (!canEdit) {
            ToastUtils.showToast(getApplicationContext(), R.string.audio_editor_error);
        }
        if (duration > 0) {
            // Minimum selection of one second, given as a fraction of the song. For a 200000 ms
            // song this is 1000 / 200000 = 0.005.
            waveView.setMinRange(1000f / duration);
        }
        // Fills the time labels and pushes the initial clip bounds into the cutter before any user
        // input; the end is set first so the length shown by the start callback uses both current
        // values.
        onClipEndChanged(waveView.getClipEnd());
        onClipStartChanged(waveView.getClipStart());
        // The first-run guide is only triggered on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            GuideHelper.onFirstCreate(this);
        }
        GuideHelper.attachToContainer((ViewGroup) findViewById(R.id.abc_primary_text_material_light));
        applyTheme();
    }

    protected void onDestroy() {
        if (cutter != null) {
            cutter.release();
        }
        super.onDestroy();
    }

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    /**
     * Handles the play, save and back buttons, and the four nudge buttons that move a clip edge by
     * 100 ms.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.abc_primary_text_disable_only_material_light:
            cutter.togglePlay();
            break;
        case R.id.abc_primary_text_material_dark:
            cutter.pause();
            // Playback is paused before saving; the task captures the current sound file and clip
            // fractions so later handle moves do not change what gets cut.
            trySave(new CutTask(waveView.getSoundFile(), waveView.getClipStart(), waveView.getClipEnd()));
            break;
        case R.id.abc_background_cache_hint_selector_material_light: {
            // Converts the start fraction to milliseconds, adds 100 ms and converts back. With a
            // 200000 ms song and start 0.25: 50000 + 100 = 50100, giving 0.2505.
            float start = waveView.getClipStart() * music.getDuration() + 100;
            waveView.setClipStart(start / music.getDuration());
            break;
        }
        case R.id.abc_color_highlight_material: {
            // Same conversion as above but moves the start 100 ms earlier.
            float start = waveView.getClipStart() * music.getDuration() - 100;
            waveView.setClipStart(start / music.getDuration());
            break;
        }
        case R.id.abc_hint_foreground_material_dark: {
            // Moves the clip end 100 ms later, using the same fraction to milliseconds round trip.
            float end = waveView.getClipEnd() * music.getDuration() + 100;
            waveView.setClipEnd(end / music.getDuration());
            break;
        }
        case R.id.abc_primary_text_disable_only_material_dark: {
            // Moves the clip end 100 ms earlier.
            float end = waveView.getClipEnd() * music.getDuration() - 100;
            waveView.setClipEnd(end / music.getDuration());
            break;
        }
        case R.id.secondary_text_default_material_dark:
            onBackPressed();
        default:
            break;
        }
    }

    /**
     * Decides whether to show the short-clip warning before the name dialog, based on the
     * selection length and the warning setting.
     */
    private void trySave(CutTask cutTask) {
        // clipLength holds the selected length in milliseconds. Clips under 60000 ms,
        // one minute, trigger the warning unless that setting is off.
        long clipLength = (long) ((cutTask.clipEnd - cutTask.clipStart) * music.getDuration());
        boolean showWarning = AppSettings.getInstance().shouldShowClipWarning();
        // For example, a selection from 0.25 to 0.5 of a 200000 ms song is 50000 ms, below one
        // minute, so the warning appears when the setting allows it.
        if (clipLength < 60000 && showWarning) {
            showShortClipWarning(cutTask, true);
        } else {
            showSaveDialog(cutTask);
        }
    }

    /**
     * Both answers lead to the save dialog; only the yes answer, when needLongTip is set, records
     * in AppSettings that the warning was confirmed.
     */
    private void showShortClipWarning(final CutTask cutTask, final boolean needLongTip) {
        final MessageParams params = createDialogParams();
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (needLongTip) {
                    AppSettings.getInstance().setClipWarningConfirmed(true);
                }
                showSaveDialog(cutTask);
                MessageDialog.dismissByParams(ActivityAudioEditor.this, params);
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showSaveDialog(cutTask);
                MessageDialog.dismissByParams(ActivityAudioEditor.this, params);
            }
        };
        params.title = getString(R.string.audio_editor_title);
        params.message = getString(R.string.audio_editor_warning);
        // Yes goes on the neutral button and No on the positive button, so the listeners are wired
        // to match those slots.
        params.neutralText = getString(android.R.string.yes).toUpperCase();
        params.neutralListener = okListener;
        params.positiveText = getString(android.R.string.no).toUpperCase();
        params.positiveListener = cancelListener;
        MessageDialog.showMessage(this, params);
    }

    /**
     * Asks for the clip's file name, suggesting a unique name in the clip directory based on the
     * song title and the extension of the source file.
     */
    private void showSaveDialog(final CutTask cutTask) {
        final EditText input = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        KeyboardUtils.showKeyboard(input, this);
        final String extension = FileUtils.getFileExtension(music.getPath(), true);
        String newName = FileUtils.generateUniquePath(AppPaths.clipDirectory + music.getTitle() + extension,
            getString(R.string.audio_editor_extension));
        input.setText(FileUtils.getFileNameWithoutExtension(newName));
        // Selects the whole suggested name so typing replaces it at once.
        Selection.selectAll(input.getText());
        input.setBackgroundDrawable(CoverOptions.tintDrawable(input.getBackground(), theme.getThemeColor()));
        final MessageParams params = createDialogParams();
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            // The dialog is only dismissed when the cut starts; an empty name or an existing file
            // shows a toast and leaves the dialog open for another try.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = input.getText().toString();
                if (EqualityUtil.isEmpty(title)) {
                    ToastUtils.showToast(getApplicationContext(), R.string.equize_edit_input_error);
                } else {
                    // The final path is the clip directory, the typed name and the source file's
                    // extension.
                    String newName = AppPaths.clipDirectory + title + extension;
                    Log.e("AAA", "newPath->" + newName);
                    if (FileUtils.exists(newName)) {
                        ToastUtils.showToast(getApplicationContext(), R.string.name_exist);
                    } else {
                        // The CutTask is started here with the chosen path as its only parameter.
                        cutTask.executeOnExecutor(executor, new String[] { newName });
                        MessageDialog.dismissByParams(ActivityAudioEditor.this, params);
                    }
                }
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MessageDialog.dismissByParams(ActivityAudioEditor.this, params);
            }
        };
        params.title = getString(R.string.dlg_save);
        params.customView = input;
        params.neutralText = getString(R.string.dlg_save).toUpperCase();
        params.neutralListener = okListener;
        params.positiveText = getString(R.string.cancel).toUpperCase();
        params.positiveListener = cancelListener;
        // Hides the soft keyboard however the dialog closes, including cancel or touching outside.
        params.onDismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(input, ActivityAudioEditor.this);
            }
        };
        MessageDialog.showMessage(this, params);
    }

    /**
     * Turns on or off every control that changes the clip, plays it or saves it, together.
     */
    private void setControlsEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        waveView.setEnabled(enabled);
        playButton.setEnabled(enabled);
        startForwardButton.setEnabled(enabled);
        startBackButton.setEnabled(enabled);
        endForwardButton.setEnabled(enabled);
        endBackButton.setEnabled(enabled);
    }

    @Override
    public void onClipStartChanged(float clipStart) {
        // Converts the start fraction to milliseconds for the label and the cutter's preview
        // start.
        int startTime = (int) (clipStart * music.getDuration());
        clipStartTimeText.setText(EqualityUtil.formatTimeWithMillis(startTime));
        cutter.setClipStart(startTime);
        int selectedLength = (int) (music.getDuration() * (waveView.getClipEnd() - clipStart));
        // The shown length is clamped to at least 1000 ms. For a 200000 ms song with start 0.3 and
        // end 0.302 the raw length is 400 ms, shown as 1000.
        selectionLengthText.setText(EqualityUtil.formatTime(Math.max(1000, selectedLength)));
    }

    @Override
    public void onSeekProgress(int progressTime) {
        int start = (int) (music.getDuration() * waveView.getClipStart());
        // For example, a 200000 ms song with clip start 0.25 and progress 60000 ms shows 60000 -
        // 50000 = 10000 ms.
        selectionStartText.setText(EqualityUtil.formatTime(progressTime - start));
        waveView.setSeekPosition((float) progressTime / music.getDuration(), false);
    }

    @Override
    public void onSeekStateChanged(boolean seeking) {
        // The selected state picks between the two icons set on the play button in onCreate.
        playButton.setSelected(seeking);
        waveView.setSeek(seeking);
    }

    @Override
    public void onClipEndChanged(float clipEnd) {
        // Mirrors onClipStartChanged for the end handle, with the same 1000 ms lower bound on the
        // shown length.
        int endTime = (int) (clipEnd * music.getDuration());
        clipEndTimeText.setText(EqualityUtil.formatTimeWithMillis(endTime));
        cutter.setClipEnd(endTime);
        int selectedLength = (int) (music.getDuration() * (clipEnd - waveView.getClipStart()));
        selectionLengthText.setText(EqualityUtil.formatTime(Math.max(1000, selectedLength)));
    }

    @Override
    public void onSeekStopped(float seek) {
        // Turns the seek fraction from the wave view into milliseconds for the cutter.
        cutter.seekTo((int) (seek * music.getDuration()));
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        theme = MyApplication.instance.theme;
        topBar.setBackgroundDrawable(theme.getPanelBackground());
        backIcon.setImageDrawable(theme.getBackIcon());
        titleText.setTextColor(theme.getBlackColor());
        nameText.setTextColor(theme.getTitleTextColor());
        selectionStartText.setTextColor(theme.getTitleTextColor());
        selectionLengthText.setTextColor(theme.getTitleTextColor());
        durationLabel.setTextColor(theme.getDisabledColor());
        sizeLabel.setTextColor(theme.getDisabledColor());
        infoLabel.setTextColor(theme.getDisabledColor());
        clipStartTimeText.setTextColor(theme.getTitleTextColor());
        clipEndTimeText.setTextColor(theme.getTitleTextColor());
        waveView.setSelectColor(theme.getThemeColor());
        startForwardButton.setColorFilter(CoverOptions.createColorFilter(theme.getThemeColor()));
        startBackButton.setColorFilter(CoverOptions.createColorFilter(theme.getThemeColor()));
        endForwardButton.setColorFilter(CoverOptions.createColorFilter(theme.getThemeColor()));
        endBackButton.setColorFilter(CoverOptions.createColorFilter(theme.getThemeColor()));
        playButton.setColorFilter(CoverOptions.createColorFilter(theme.getThemeColor()));
        saveButton.setBackgroundColor(theme.getThemeColor());
        divider.setBackgroundColor(theme.getLightTextColor());
    }

    /**
     * Shared dialog styling: cancelable, black title, and the theme color on both the positive and
     * neutral buttons.
     */
    private MessageParams createDialogParams() {
        MessageParams params = MessageParams.createDefault(this);
        params.background = getResources().getDrawable(R.drawable.popup_menu_bg);
        params.cancelable = true;
        params.positiveColor = theme.getThemeColor();
        params.neutralColor = params.positiveColor;
        params.titleColor = Color.BLACK;
        return params;
    }

    /**
     * Decodes the song into a SoundFile in the background and, on success, hands it to the wave
     * view and enables the controls.
     */
    private class DecodeTask extends AsyncTask {

        /**
         * The first parameter is the song's path, as passed from onCreate.
         */
        protected SoundFile decodeAudio(String... params) {
            return SoundFile.create(params[0]);
        }

        protected void onDecoded(SoundFile soundFile) {
            // A null SoundFile means decoding failed, so the controls stay disabled and only the
            // error toast is shown.
            if (waveView != null) {
                if (soundFile != null) {
                    waveView.setSoundFile(soundFile);
                    setControlsEnabled(true);
                } else {
                    ToastUtils.showToast(getApplicationContext(), R.string.audio_editor_error);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeAudio((String[]) params);
        }

        protected void onPostExecute(Object result) {
            onDecoded((SoundFile) result);
        }
    }

    /**
     * Cuts the captured clip range into a new file, registers it, and reports the outcome on the
     * UI thread.
     */
    private class CutTask extends AsyncTask {
        SoundFile soundFile;
        float clipStart, clipEnd;

        public CutTask(SoundFile soundFile, float clipStart, float clipEnd) {
            this.soundFile = soundFile;
            this.clipStart = clipStart;
            this.clipEnd = clipEnd;
        }

        /**
         * Counts frames from the clip fractions. With 10000 frames, start 0.25 and end 0.75 it
         * writes 5000 frames from frame 2500.
         */
        protected Boolean cutAudio(String... params) {
            boolean result = false;
            int startFrame = (int) (soundFile.getNumFrames() * clipStart);
            int frameCount = (int) (soundFile.getNumFrames() * (clipEnd - clipStart));
            File clipFile = new File(params[0]);
            try {
                FileUtils.createFile(clipFile.getAbsolutePath(), false);
                soundFile.writeFile(clipFile, startFrame, frameCount);
                Music clip = buildSavedMusic(clipFile, music);
                // Success needs both steps: the MediaStore insert must return true and the library
                // insert must not return -1.
                if (MusicImporter.insertToMediaStore(getApplicationContext(), clip)) {
                    if (MusicManager.getInstance().insertMusic(clip) != -1) {
                        result = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any failure, including an exception, the partly written file is deleted so no
            // broken clip remains.
            if (!result) {
                FileUtils.deleteRecursively(clipFile);
            }
            return result;
        }

        /**
         * Copies the source song's album, artist, track, genre and year, and takes the title,
         * size, time and path from the written file.
         */
        private Music buildSavedMusic(File file, Music origin) {
            Music clip = new Music();
            clip.setTitle(FileUtils.getFileNameWithoutExtension(file.getAbsolutePath()));
            clip.setAlbum(origin.getAlbum());
            clip.setArtist(origin.getArtist());
            clip.setTrackNumber(origin.getTrackNumber());
            clip.setGenre(origin.getGenre());
            clip.setYear(origin.getYear());
            // Duration is the selected fraction of the source duration, e.g. 0.5 of 200000 ms
            // gives 100000 ms.
            clip.setDuration((int) ((clipEnd - clipStart) * origin.getDuration()));
            clip.setSize(file.length());
            clip.setModifiedTime(file.lastModified());
            clip.setPath(file.getAbsolutePath());
            return clip;
        }

        /**
         * Controls are turned back on whatever the result; on success the play service is
         * refreshed and the editor is closed.
         */
        protected void onCutFinished(Boolean result) {
            if (waveView != null) {
                setControlsEnabled(true);
            }
            ToastUtils.showToast(getApplicationContext(), (result ? R.string.audio_editor_succeed : R.string.audio_editor_failed));
            if (result) {
                MusicPlayService.refresh(getApplicationContext());
                AndroidUtil.end(ActivityAudioEditor.this);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return cutAudio((String[]) params);
        }

        protected void onPostExecute(Object result) {
            onCutFinished((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            setControlsEnabled(false);
        }
    }

}
