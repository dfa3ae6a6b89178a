package com.calleza.wallpaper.forest.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.calleza.wallpaper.forest.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class manages the settings concerning the applications appearance.
 */
public class Settings {
	
	/** The shared preferences that manage user settings. **/
	static private SharedPreferences preferences;
	
	/** The listener to preference changes. **/
	static private SettingsChangeListener preferenceListener;
	
	// ###########################
	// ### default values
	// ###########################

	/** The default background resource name. **/
	static String defaultBackground;
	/** The default firefly count. **/
	static int defaultFireflyCount;
	/** The default maximum fly size. **/
	static int defaultFireflySize;
	/** The default maximum speed a firefly can fly. **/
	static int defaultFireflySpeed;
	/** The default mist color. **/
	static int defaultMistColor;
	/** The default maximum density of a mist pattern. **/
	static int defaultMistDensity;
	/** The default maximum mist element size. **/
	static int defaultMistSize;
	/** The default mist glow flag. **/
	static boolean defaultMistGlow;
	/** The default scroll home flag. **/
	static boolean defaultScrollHome;
	/** The default number of frames per second. **/
	static int defaultFps;

	// ###########################
	// ### configurable values
	// ###########################

	/** The resource name of the background to use. **/
	static String background;
	
	/** The number of fireflies to use. **/
	static int fireflyCount;
	/** The maximum size of a single fly. **/
	static int fireflySize;
	/** The upper bound for fly speed. **/
	static int fireflySpeed;
	
	/** The mist color in argb. **/
	static int mistColor;
	/** The maximum density of a mist pattern. **/
	static int mistDensity;
	/** The maximum size of each element in a mist. **/
	static int mistSize;
	/** Whether the mist glows or not. **/
	static boolean mistGlow;
	
	/** The scroll home flag. **/
	static boolean scrollHome;

	/** The number of desired frames per second. **/
	static int fps;
	
	// ### normalized values
	
	/** The mist density in the range 0..1. **/
	static float mistDensityScale;
	
	/** The mist size in the range 0..1. **/
	static float mistSizeScale;

	/** The firefly size in the range 0..1. **/
	static float fireflyScale;
	
	/** The firefly speed in the range 0..1. **/
	static float fireflySpeedScale;

	/**
	 * Not synchronized. Adding or removing a listener inside onSettingChanged throws
	 * ConcurrentModificationException during notifyListeners.
	 */
	static private List<SettingsListener> listeners = new LinkedList<SettingsListener>();	
	
	/**
	 * Initializes this class. Loads default and configured values
	 * and creates a shared preference listener.
	 * @param context the context to load default values from resources.
	 */
	static public void load(Context context) {		
		// The preferences are stored in a private file named "settings". The keys used below must
		// match those in SettingsChangeListener.
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		// load default values from resources
		Resources resources = context.getResources();
		
		defaultBackground = resources.getString(R.string.default_background);
		defaultFireflyCount = resources.getInteger(R.integer.default_firefly_count);
		defaultFireflySize = resources.getInteger(R.integer.default_firefly_size);
		defaultFireflySpeed = resources.getInteger(R.integer.default_firefly_speed);				
		
		defaultMistColor = resources.getInteger(R.integer.default_mist_color);
		defaultMistDensity = resources.getInteger(R.integer.default_mist_density);
		defaultMistSize = resources.getInteger(R.integer.default_mist_size);
		defaultMistGlow = resources.getBoolean(R.bool.default_mist_glow);
		
		defaultScrollHome = resources.getBoolean(R.bool.default_scroll_home);
		
		defaultFps = resources.getInteger(R.integer.default_fps_count);
		
		// load configured values from shared preferences
		background = preferences.getString("background", defaultBackground);
		
		fireflyCount = preferences.getInt("firefly_count", defaultFireflyCount);
		fireflySize = preferences.getInt("firefly_size", defaultFireflySize);
		fireflySpeed = preferences.getInt("firefly_speed", defaultFireflySpeed);
		
		mistColor = preferences.getInt("mist_color", defaultMistColor);
		mistDensity = preferences.getInt("mist_density", defaultMistDensity);
		mistSize = preferences.getInt("mist_size", defaultMistSize);
		mistGlow = preferences.getBoolean("mist_glow", defaultMistGlow);
		
		scrollHome = preferences.getBoolean("scroll_home", defaultScrollHome);
		
		fps = preferences.getInt("fps", defaultFps);
		
		// Percent becomes a fraction: a stored size of 75 gives 0.75. The 0..1 range holds only
		// while stored values stay within 0..100.
		fireflyScale = fireflySize / 100f;
		fireflySpeedScale = fireflySpeed / 100f;
		mistDensityScale = mistDensity / 100f;
		mistSizeScale = mistSize / 100f;
		
		// create the listener to preference changes
		preferenceListener = new SettingsChangeListener();
	}
	
	/** Registers the settings change listener. **/
	static public void register() {
		// SharedPreferences holds its listeners weakly, so the listener is kept in a static field
		// to stay registered.
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
	}
	
	static public void unregister() {
		preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
	}
	
	/** Returns the background resource name. **/
	static public String getBackground() {
		return background;
	}
	
	/** Returns the configured firefly count. **/
	static public int getFireflyCount() {
		return fireflyCount;
	}
	
	static public float getFireflyScale() {
		return fireflyScale;
	}
	
	/** Returns the configured firefly speed. **/
	static public float getFireflySpeedScale() {
		return fireflySpeedScale;
	}
	
	/** Returns the configured mist color in argb. **/
	static public int getMistColor() {
		return mistColor;
	}
	
	/** Returns the configured maximum density of a mist pattern. **/
	static public float getMistDensityScale() {
		return mistDensityScale;
	}
	
	/** Returns the configured maximum mist element size. **/
	static public float getMistSizeScale() {
		return mistSizeScale;
	}

	/** Whether the mist glows or not. **/
	static public boolean isMistGlow() {
		return mistGlow;
	}
	
	static public boolean isScrollHome() {
		return scrollHome;
	}
	
	/** Returns the suggested frames per second value. **/
	static public int getDefaultFps() {
		// Fixed after load(). Only fps can change at runtime.
		return defaultFps;
	}

	/** Returns the desired frames per second value. **/
	static public int getFps() {
		return fps;
	}
	
	static public void addListener(SettingsListener listener) {
		listeners.add(listener);
	}
	
	static public void removeListener(SettingsListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Called with the changed key after the matching field has been updated, so listeners read the
	 * new value.
	 */
	static public void notifyListeners(String key) {
		Iterator<SettingsListener> it = listeners.iterator();
		while (it.hasNext()) {
			SettingsListener listener = it.next();
			listener.onSettingChanged(key);
		}		
	}
}
