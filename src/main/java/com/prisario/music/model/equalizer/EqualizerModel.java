/*
 * Sits between the equalizer screen and the shared EqualizerManager. Volume reads and writes go
 * straight to the music stream of AudioManager, while band, bass, treble, reverb and on/off
 * changes are forwarded to the manager. Dialogs let the user pick, save or delete presets and
 * choose a reverb. Each dialog choice updates the manager first and then calls back into the
 * activity (setEffectName, applyEffect, setReverbName) so the screen shows it. Effect type 1 marks
 * a user-defined preset throughout.
 */
package com.prisario.music.model.equalizer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.widget.EditText;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Effect;
import com.widget.library.ToastUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;

/**
 * The equalizer screen's controller: music volume, the effects through EqualizerManager, and the
 * preset, save, delete, reverb and help dialogs, which report back to the screen.
 */
public class EqualizerModel {
	private final ActivityEqualizer activity;
	private final AudioManager audioManager;
	private final EqualizerManager manager = EqualizerManager.getInstance();

	public EqualizerModel(ActivityEqualizer activity) {
		this.activity = activity;
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// the effects live on the player's session
		MyApplication.instance.getPlayer();
	}

	public int getVolumeMax() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setVolume(float fraction) {
		// Maps the 0..1 fraction to a stream index; e.g. 0.5 of a maximum of 15 is 7.5, rounded to
		// 8. Flags 0 shows no system volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(fraction * getVolumeMax()), 0);
	}

	public int getBandMax() {
		return EqualizerManager.BAND_MAX;
	}

	/**
	 * fraction 0..1 of the bar, 0.5 being 0 mB.
	 */
	public void setBandValue(int band, float fraction) {
		// The fraction becomes a step on 0..BAND_MAX, which progressToBand turns into the level
		// handed to setBandLevel.
		manager.setBandLevel(band, manager.progressToBand(Math.round(fraction * getBandMax())));
	}

	public void setEffectType(int type) {
		Effect effect = getCurrentEffect();
		effect.type = type;
		// Switching to type 1 drops the preset identity: id 0 and the localised user-defined name,
		// so the current effect no longer carries a saved preset's id or name.
		if (type == 1) {
			effect.id = 0;
			effect.name = activity.getString(R.string.equize_effect_user_defined);
		}
		manager.setCurrentEffect(effect);
	}

	/**
	 * An effect without a name keeps the current effect's name and id.
	 */
	public void setCurrentEffect(Effect effect) {
		// The passed effect is changed in place before it is stored.
		if (effect.name == null) {
			Effect current = getCurrentEffect();
			effect.name = current.name;
			effect.id = current.id;
		}
		manager.setCurrentEffect(effect);
	}

	public Effect getCurrentEffect() {
		return manager.getCurrentEffect();
	}

	public String getReverbName() {
		// The stored reverb index selects from the equalizer_reverbs array, so it must stay within
		// that array's length.
		return activity.getResources().getStringArray(R.array.equalizer_reverbs)[manager.getReverb()];
	}

	public boolean isEnabled() {
		return manager.isEnabled();
	}

	public void setEnabled(boolean enabled) {
		manager.setEnabled(enabled);
	}

	public void setBass(double bass) {
		manager.setBass(bass);
	}

	public void setTreble(double treble) {
		manager.setTreble(treble);
	}

	public double getBass() {
		return manager.getBass();
	}

	public double getTreble() {
		return manager.getTreble();
	}

	private void useEffect(Effect effect) {
		manager.setCurrentEffect(effect);
		activity.setEffectName(effect.name);
		// applyEffect gets half of BAND_MAX, the bar midpoint that setBandValue treats as 0 mB.
		activity.applyEffect(effect, getBandMax() / 2);
	}

	private static String[] namesOf(ArrayList<Effect> effects) {
		String[] names = new String[effects.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = effects.get(i).name;
		}
		return names;
	}

	public void showEffectList() {
		// The list is kept so the clicked index maps to the same Effect the names were built from.
		final ArrayList<Effect> effects = manager.getEffects();
		new AlertDialog.Builder(activity).setTitle(R.string.equalizer_presets)
				.setItems(namesOf(effects), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						useEffect(effects.get(which));
					}
				}).show();
	}

	/**
	 * Lists the user's saved presets; choosing one deletes it.
	 */
	public void editEffect() {
		final ArrayList<Effect> effects = manager.getEffects();
		// Walks backwards so a removal does not shift the entries still to be checked; only type 1
		// presets remain.
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (effects.get(i).type != 1) {
				effects.remove(i);
			}
		}
		if (effects.isEmpty()) {
			ToastUtils.showToast(activity, R.string.equalizer_no_user_presets);
			return;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.equalizer_delete_preset)
				.setItems(namesOf(effects), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Effect effect = effects.get(which);
						manager.deleteUserEffect(effect);
						// If the deleted preset was active, the current effect becomes
						// user-defined with id 0 and the label is refreshed; its bands are left as
						// they are.
						if (getCurrentEffect().id == effect.id) {
							setEffectType(1);
							activity.setEffectName(getCurrentEffect().name);
						}
						ToastUtils.showToast(activity, R.string.equize_edit_delete_success);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Asks for a name and saves the bands as a new user preset.
	 */
	public void saveEffect(final Effect effect) {
		final EditText nameEdit = new EditText(activity);
		nameEdit.setSingleLine();
		new AlertDialog.Builder(activity).setTitle(R.string.equalizer_save_preset).setView(nameEdit)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameEdit.getText().toString().trim();
						// A name that is empty after trimming only shows an error and saves
						// nothing.
						if (name.length() == 0) {
							ToastUtils.showToast(activity, R.string.equize_edit_input_error);
							return;
						}
						effect.name = name;
						// The Effect returned by saveUserEffect, not the argument, is what becomes
						// current and is shown.
						useEffect(manager.saveUserEffect(effect));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public void showHelp() {
		new AlertDialog.Builder(activity).setTitle(R.string.help).setMessage(R.string.equalizer_help)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public void openReverb() {
		new AlertDialog.Builder(activity).setTitle(R.string.equalizer_reverb)
				.setSingleChoiceItems(R.array.equalizer_reverbs, manager.getReverb(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						manager.setReverb(which);
						activity.setReverbName(getReverbName());
						dialog.dismiss();
					}
				}).show();
	}
}
