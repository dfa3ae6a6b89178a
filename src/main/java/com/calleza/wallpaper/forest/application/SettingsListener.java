/*
 * Callback receiving the changed preference key after Settings updates.
 */
package com.calleza.wallpaper.forest.application;

public interface SettingsListener {
	void onSettingChanged(String key);
}
