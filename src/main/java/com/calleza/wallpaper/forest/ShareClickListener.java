/*
 * Opens the system chooser with a plain-text message made of the app name and the app's store
 * address, titled with the tapped preference's title. The activity field supplies both the string
 * resource and the context that starts the chooser.
 */
package com.calleza.wallpaper.forest;

import android.content.Intent;
import android.preference.Preference;

/**
 * Shares the wallpaper's name and store page as plain text through the system chooser.
 */
class ShareClickListener implements Preference.OnPreferenceClickListener {

	final WallpaperSettingsActivity activity;

	ShareClickListener(WallpaperSettingsActivity wallpaperSettingsActivity) {
		activity = wallpaperSettingsActivity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
				+ " https://play.google.com/store/apps/details?id=com.calleza.wallpaper.forest");
		activity.startActivity(Intent.createChooser(intent, preference.getTitle()));
		// Returning true marks the click as handled.
		return true;
	}
}
