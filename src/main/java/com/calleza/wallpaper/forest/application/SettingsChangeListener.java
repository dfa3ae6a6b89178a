/*
 * Keeps the static fields of Settings in step with the shared preferences. When a key changes, the
 * matching field is reread with the stored default as fallback. For firefly size and speed and for
 * mist density and size, the 0..1 scale is also recomputed by dividing by 100. Settings.load has
 * to run first so the defaults exist.
 */
package com.calleza.wallpaper.forest.application;

import android.content.SharedPreferences;

/**
 * A listener thats sets the configurable settings in {@link Settings}.
 */
class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("background".equals(key)) {			
			Settings.background = sharedPreferences.getString("background", Settings.defaultBackground);
		} else if ("firefly_count".equals(key)) {
			Settings.fireflyCount = sharedPreferences.getInt("firefly_count", Settings.defaultFireflyCount);
		} else if ("firefly_size".equals(key)) {
			Settings.fireflySize = sharedPreferences.getInt("firefly_size", Settings.defaultFireflySize);
			// E.g. a stored size of 75 gives a scale of 0.75.
			Settings.fireflyScale = Settings.fireflySize / 100f;
		} else if ("firefly_speed".equals(key)) {
			Settings.fireflySpeed = sharedPreferences.getInt("firefly_speed", Settings.defaultFireflySpeed);
			Settings.fireflySpeedScale = Settings.fireflySpeed / 100f;
		} else if ("mist_color".equals(key)) {
			Settings.mistColor = sharedPreferences.getInt("mist_color", Settings.defaultMistColor);
		}else if ("mist_density".equals(key)) {
			Settings.mistDensity = sharedPreferences.getInt("mist_density", Settings.defaultMistDensity);
			Settings.mistDensityScale = Settings.mistDensity / 100f;
		} else if ("mist_size".equals(key)) {
			Settings.mistSize = sharedPreferences.getInt("mist_size", Settings.defaultMistSize);
			Settings.mistSizeScale = Settings.mistSize / 100f;
		} else if ("mist_glow".equals(key)) {
			Settings.mistGlow = sharedPreferences.getBoolean("mist_glow", Settings.defaultMistGlow);
		} else if ("scroll_home".equals(key)) {
			Settings.scrollHome = sharedPreferences.getBoolean("scroll_home", Settings.defaultScrollHome);
		} else if ("fps".equals(key)) {
			Settings.fps = sharedPreferences.getInt("fps", Settings.defaultFps);
		}
		
		// Runs for every key, including keys no branch matches, so listeners see all changes.
		Settings.notifyListeners(key);
	}
}
