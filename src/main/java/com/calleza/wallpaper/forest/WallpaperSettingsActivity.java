/*
 * Preference screen that reads its entries from R.xml.settings into the "settings" shared
 * preferences file, shows them in a custom layout, and attaches a click listener to the "share"
 * entry.
 */
package com.calleza.wallpaper.forest;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class WallpaperSettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The file name must be set before the preferences are added, so they read and write that
		// file.
		getPreferenceManager().setSharedPreferencesName("settings");
		addPreferencesFromResource(R.xml.settings);
		setContentView(R.layout.act_settings);

		// set on click listener
		findPreference("share").setOnPreferenceClickListener(new ShareClickListener(this));
	}
}
