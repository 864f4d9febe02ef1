/*
 * Stores equalizer and visualizer state in the private SharedPreferences file equalizer_settings.
 * Plain values sit under their own keys, and effects are kept as JSON text. Every setter writes
 * with apply(), so readers of the same preferences see the change at once while the disk write
 * happens in the background. Effects pass through toJson and fromJson: the current one as a single
 * object, the user presets as an array. A parse failure gives null or a shorter list instead of an
 * exception.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.music.entity.Effect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The equalizer's and visualizer's saved state, in one SharedPreferences file.
 */
public class EqualizerSettings {
	private final SharedPreferences prefs;

	public EqualizerSettings(Context context) {
		prefs = context.getSharedPreferences("equalizer_settings", Context.MODE_PRIVATE);
	}

	public int getVisualizerIndex() {
		return prefs.getInt("visualizer_index", 0);
	}

	public void setVisualizerIndex(int index) {
		prefs.edit().putInt("visualizer_index", index).apply();
	}

	public boolean isEnabled() {
		// With nothing stored yet, the equalizer counts as on.
		return prefs.getBoolean("enabled", true);
	}

	public void setEnabled(boolean enabled) {
		prefs.edit().putBoolean("enabled", enabled).apply();
	}

	public double getBass() {
		// Stored as a float, so a double loses precision on the round trip; a missing key reads as
		// 0.
		return prefs.getFloat("bass", 0);
	}

	public void setBass(double bass) {
		prefs.edit().putFloat("bass", (float) bass).apply();
	}

	public double getTreble() {
		return prefs.getFloat("treble", 0);
	}

	public void setTreble(double treble) {
		prefs.edit().putFloat("treble", (float) treble).apply();
	}

	public int getReverb() {
		return prefs.getInt("reverb", 0);
	}

	public void setReverb(int reverb) {
		prefs.edit().putInt("reverb", reverb).apply();
	}

	/**
	 * Null until an effect was chosen.
	 */
	public Effect getCurrentEffect() {
		try {
			String json = prefs.getString("current_effect", null);
			// Text that is not valid JSON is treated like no choice and also gives null.
			return json == null ? null : fromJson(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	public void setCurrentEffect(Effect effect) {
		try {
			prefs.edit().putString("current_effect", toJson(effect).toString()).apply();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Effect> getUserEffects() {
		ArrayList<Effect> effects = new ArrayList<Effect>();
		try {
			// A missing key reads as an empty array; if one entry fails to parse, the entries read
			// before it are still returned.
			JSONArray array = new JSONArray(prefs.getString("user_effects", "[]"));
			for (int i = 0; i < array.length(); i++) {
				effects.add(fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return effects;
	}

	public void setUserEffects(List<Effect> effects) {
		try {
			JSONArray array = new JSONArray();
			for (Effect effect : effects) {
				array.put(toJson(effect));
			}
			prefs.edit().putString("user_effects", array.toString()).apply();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static JSONObject toJson(Effect effect) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", effect.id);
		json.put("name", effect.name);
		json.put("type", effect.type);
		JSONArray bands = new JSONArray();
		for (int band : effect.getBands()) {
			bands.put(band);
		}
		json.put("bands", bands);
		return json;
	}

	private static Effect fromJson(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("bands");
		int[] bands = new int[array.length()];
		for (int i = 0; i < bands.length; i++) {
			bands[i] = array.getInt(i);
		}
		// Android's put drops a key whose value is null, so an effect saved without a name comes
		// back with a null name through optString's fallback.
		return new Effect(json.getInt("id"), json.optString("name", null), json.getInt("type"), bands);
	}
}
