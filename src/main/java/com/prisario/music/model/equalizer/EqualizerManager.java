package com.prisario.music.model.equalizer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Effect;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;

/**
 * Android's Equalizer, BassBoost, Virtualizer and PresetReverb on the player's audio session,
 * kept in step with the saved EqualizerSettings. Band values are millibels, centred at 0, on a
 * bar range of BAND_MAX.
 */
public class EqualizerManager {
	/**
	 * Bar progress 0..3000 maps to -1500..1500 millibels through progressToBand.
	 */
	public static final int BAND_MAX = 3000;
	/**
	 * Band levels in millibels of the built-in presets, in the order of the array equalizer_presets.
	 */
	private static final int[][] PRESETS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400},
			{600, 0, 200, 400, 100}, {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0},
			{500, 300, 0, 100, 300}, {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200},
			{500, 300, -100, 300, 500}};
	/**
	 * User preset ids start at 1000, above the built-in ids 1 to 10, so the two never collide.
	 */
	private static final int USER_EFFECT_ID = 1000;

	private static EqualizerManager instance;

	private Equalizer equalizer;
	private BassBoost bassBoost;
	private Virtualizer virtualizer;
	private PresetReverb presetReverb;

	public static synchronized EqualizerManager getInstance() {
		if (instance == null) {
			instance = new EqualizerManager();
		}
		return instance;
	}

	private EqualizerSettings getSettings() {
		return new EqualizerSettings(MyApplication.instance);
	}

	/**
	 * Builds the effects on the player's session and applies the saved settings to them.
	 */
	public void init(Context context, int audioSessionId) {
		// Releasing first means a repeated init does not keep the previous session's effects
		// alive.
		release();
		try {
			// Each effect is created on its own, so one the device lacks stays null while the
			// others still work.
			equalizer = new Equalizer(0, audioSessionId);
		} catch (Throwable e) {
			e.printStackTrace();
			equalizer = null;
		}
		try {
			bassBoost = new BassBoost(0, audioSessionId);
		} catch (Throwable e) {
			e.printStackTrace();
			bassBoost = null;
		}
		try {
			virtualizer = new Virtualizer(0, audioSessionId);
		} catch (Throwable e) {
			e.printStackTrace();
			virtualizer = null;
		}
		try {
			presetReverb = new PresetReverb(0, audioSessionId);
		} catch (Throwable e) {
			e.printStackTrace();
			presetReverb = null;
		}
		EqualizerManager2.getInstance().setAudioSessionId(audioSessionId);
		// The saved settings are applied only after every effect exists. Enabling comes last, so
		// the effects start with their levels already set.
		applyBands(getCurrentEffect());
		setBass(getBass());
		setTreble(getTreble());
		setReverb(getReverb());
		setEnabled(isEnabled());
	}

	public void release() {
		if (equalizer != null) {
			equalizer.release();
			equalizer = null;
		}
		if (bassBoost != null) {
			bassBoost.release();
			bassBoost = null;
		}
		if (virtualizer != null) {
			virtualizer.release();
			virtualizer = null;
		}
		if (presetReverb != null) {
			presetReverb.release();
			presetReverb = null;
		}
	}

	/**
	 * Bar progress 0..BAND_MAX to a band level in millibels, e.g. 1500 to 0.
	 */
	public int progressToBand(int progress) {
		return progress - BAND_MAX / 2;
	}

	/**
	 * The built-in presets followed by the user's saved ones.
	 */
	public ArrayList<Effect> getEffects() {
		ArrayList<Effect> effects = new ArrayList<Effect>();
		String[] names = MyApplication.instance.getResources().getStringArray(R.array.equalizer_presets);
		for (int i = 0; i < PRESETS.length; i++) {
			// Built-in ids are the index plus one, 1 to 10. The preset string array must have at
			// least as many names as there are PRESETS rows.
			effects.add(new Effect(i + 1, names[i], 0, PRESETS[i]));
		}
		effects.addAll(getSettings().getUserEffects());
		return effects;
	}

	public Effect getCurrentEffect() {
		Effect effect = getSettings().getCurrentEffect();
		// With no saved effect, the first built-in preset is used.
		return effect != null ? effect : getEffects().get(0);
	}

	public void setCurrentEffect(Effect effect) {
		getSettings().setCurrentEffect(effect);
		applyBands(effect);
	}

	/**
	 * Saves the effect as a new user preset under the next free id and returns it.
	 */
	public Effect saveUserEffect(Effect effect) {
		ArrayList<Effect> effects = getSettings().getUserEffects();
		// The next id is the highest saved id plus one, and never below 1000, e.g. saved 1000 and
		// 1003 give 1004. The passed effect itself is changed and stored.
		int id = USER_EFFECT_ID;
		for (Effect e : effects) {
			id = Math.max(id, e.id + 1);
		}
		effect.id = id;
		effect.type = 1;
		effects.add(effect);
		getSettings().setUserEffects(effects);
		return effect;
	}

	public void deleteUserEffect(Effect effect) {
		ArrayList<Effect> effects = getSettings().getUserEffects();
		// Walking backwards lets removal continue without skipping items; every entry with this id
		// is removed.
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (effects.get(i).id == effect.id) {
				effects.remove(i);
			}
		}
		getSettings().setUserEffects(effects);
	}

	/**
	 * Sets one band's level (millibels) on the equalizer, held within its range.
	 */
	public void setBandLevel(int band, int level) {
		if (equalizer == null) {
			return;
		}
		try {
			short[] range = equalizer.getBandLevelRange();
			// Clamps only when the device reports a usable range, e.g. with -1500..1500 a level of
			// 2000 becomes 1500.
			if (range[0] < range[1]) {
				level = Math.max(range[0], Math.min(range[1], level));
			}
			equalizer.setBandLevel((short) band, (short) level);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void applyBands(Effect effect) {
		int[] bands = effect.getBands();
		// Each band is set separately, so a failure on one band leaves the others applied.
		for (int i = 0; i < bands.length; i++) {
			setBandLevel(i, bands[i]);
		}
	}

	public boolean isEnabled() {
		return getSettings().isEnabled();
	}

	public void setEnabled(boolean enabled) {
		// The setting is saved even with no effects, so the next init applies it.
		getSettings().setEnabled(enabled);
		try {
			if (equalizer != null) {
				equalizer.setEnabled(enabled);
			}
			if (bassBoost != null) {
				bassBoost.setEnabled(enabled);
			}
			if (virtualizer != null) {
				virtualizer.setEnabled(enabled);
			}
			if (presetReverb != null) {
				presetReverb.setEnabled(enabled);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0..1, the bass boost's strength.
	 */
	public double getBass() {
		return getSettings().getBass();
	}

	public void setBass(double bass) {
		getSettings().setBass(bass);
		try {
			if (bassBoost != null) {
				// Strength 0..1000 from 0..1, e.g. 0.5 gives 500.
				bassBoost.setStrength((short) (bass * 1000));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0..1, the virtualizer's strength.
	 */
	public double getTreble() {
		return getSettings().getTreble();
	}

	public void setTreble(double treble) {
		getSettings().setTreble(treble);
		try {
			if (virtualizer != null) {
				// Strength 0..1000 from 0..1, e.g. 0.25 gives 250.
				virtualizer.setStrength((short) (treble * 1000));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A PresetReverb preset, 0 (none) to 6 (plate), in the order of the array equalizer_reverbs.
	 */
	public int getReverb() {
		return getSettings().getReverb();
	}

	public void setReverb(int reverb) {
		getSettings().setReverb(reverb);
		try {
			if (presetReverb != null) {
				presetReverb.setPreset((short) reverb);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
