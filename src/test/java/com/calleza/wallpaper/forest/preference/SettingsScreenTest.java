/*
 * Drives the settings screen through its list as a user would: every preference key in order and
 * stored in the "settings" file, the background gallery dialog, seek-bar labels with values stored
 * on release, the colour wheel dialog that stores only on OK, the check boxes, and the share item.
 * After each tap the main looper is idled so that dialogs and posted work have run before the test
 * looks at them.
 */
package com.calleza.wallpaper.forest.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calleza.wallpaper.forest.R;
import com.calleza.wallpaper.forest.WallpaperSettingsActivity;
import com.calleza.wallpaper.forest.colorpicker.ColorWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	/**
	 * The order in which the list adapter must show the preferences.
	 */
	private static final String[] KEYS = { "background", "firefly_count", "firefly_size",
			"firefly_speed", "mist_color", "mist_density", "mist_size", "mist_glow", "scroll_home",
			"fps", "share" };

	private WallpaperSettingsActivity activity;
	private SharedPreferences stored;

	@SuppressWarnings("deprecation")
	@Before
	public void open() {
		activity = Robolectric.buildActivity(WallpaperSettingsActivity.class).setup().get();
		// Mode 0 is MODE_PRIVATE, the same file the activity's preference manager writes.
		stored = activity.getSharedPreferences("settings", 0);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void listsEveryPreferenceStoredInTheSettingsFile() {
		assertEquals("settings", activity.getPreferenceManager().getSharedPreferencesName());
		ListView list = activity.getListView();
		assertEquals(KEYS.length, list.getAdapter().getCount());
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals(KEYS[i], ((Preference) list.getAdapter().getItem(i)).getKey());
		}
		// Defaults are already written to the file when the screen opens, not only once changed.
		assertEquals("forest_night.png", stored.getString("background", null));
		assertEquals(30, stored.getInt("firefly_count", 0));
	}

	@Test
	public void galleryListsThumbnailsMarksTheCurrentOneAndStoresATap() {
		Dialog dialog = click("background");
		GridView grid = dialog.findViewById(R.id.gridview);
		GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
		assertEquals(2, adapter.getCount());
		// The gallery order is not fixed, so the current image's position is found first.
		int current = "forest_night.png".equals(adapter.getItem(0)) ? 0 : 1;
		// Only the current image's cell has a background, which marks it as selected.
		assertNotNull(adapter.getView(current, null, grid).getBackground());
		assertNull(adapter.getView(1 - current, null, grid).getBackground());

		// Tapping the other thumbnail stores it and closes the dialog.
		grid.performItemClick(null, 1 - current, 1 - current);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(adapter.getItem(1 - current), stored.getString("background", null));
	}

	@Test
	public void seekBarsFormatKeepToTheirRangeAndStoreOnRelease() {
		View count = bind("firefly_count");
		assertEquals("30 fireflies", valueOf(count));
		seekTo(count, 0);
		// Progress 0 maps to a minimum of 1 and uses the singular label.
		assertEquals("1 firefly", valueOf(count));
		// Moving the bar only updates the label; the value is stored when tracking stops.
		assertEquals(30, stored.getInt("firefly_count", 0));
		release(count);
		assertEquals(1, stored.getInt("firefly_count", 0));

		assertEquals("50 %", valueOf(bind("firefly_size")));
		assertEquals("50", valueOf(bind("mist_density")));

		View fps = bind("fps");
		// The fps bar runs 0 to 55; progress 8 reads 15 fps and progress 55 reads 60 fps.
		assertEquals(55, ((SeekBar) fps.findViewById(R.id.seekBar)).getMax());
		seekTo(fps, 8);
		assertEquals("15 fps", valueOf(fps));
		seekTo(fps, 55);
		assertEquals("60 fps", valueOf(fps));
		release(fps);
		assertEquals(60, stored.getInt("fps", 0));
	}

	@Test
	public void colorWheelPicksHueAndSaturationOnlyOk() {
		AlertDialog dialog = (AlertDialog) click("mist_color");
		// The wheel carries view id 1 inside the dialog.
		ColorWheel wheel = dialog.findViewById(1);
		// The wheel is laid out at 400 × 400 by hand so that touch positions map to fixed colours.
		wheel.layout(0, 0, 400, 400);
		// Right edge on the centre line gives full-saturation cyan.
		touch(wheel, 380, 200);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK stores the picked colour.
		assertEquals(0xff00ffff, stored.getInt("mist_color", 0));

		dialog = (AlertDialog) click("mist_color");
		wheel = dialog.findViewById(1);
		wheel.layout(0, 0, 400, 400);
		touch(wheel, 20, 200);
		// The left edge on the centre line gives red, and the centre gives white with no
		// saturation.
		assertEquals(0xffff0000, wheel.getColor());
		touch(wheel, 200, 200);
		assertEquals(0xffffffff, wheel.getColor());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel leaves the colour stored on the first pass.
		assertEquals(0xff00ffff, stored.getInt("mist_color", 0));
	}

	@Test
	public void checkBoxesStoreAndShareSendsPlainText() {
		click("mist_glow");
		assertTrue(stored.getBoolean("mist_glow", false));
		click("scroll_home");
		assertTrue(stored.getBoolean("scroll_home", false));

		click("share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text starts with the app name and a space and carries the package id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Forest Live Wallpaper "));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.calleza.wallpaper.forest"));
	}

	/** Taps the preference in the list as a user would; returns the dialog it opened, if any. */
	@SuppressWarnings("deprecation")
	private Dialog click(String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference preference = (Preference) list.getAdapter().getItem(i);
			if (key.equals(preference.getKey())) {
				// Clicking by position goes through the same list path as a tap, so dialog
				// preferences open their dialog.
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return preference instanceof android.preference.DialogPreference
						? ((android.preference.DialogPreference) preference).getDialog() : null;
			}
		}
		// Failing on an unknown key stops a typo from passing silently.
		throw new AssertionError(key);
	}

	@SuppressWarnings("deprecation")
	private View bind(String key) {
		// Binds a fresh row view for the preference without scrolling the list.
		return activity.findPreference(key).getView(null, activity.getListView());
	}

	private static String valueOf(View preference) {
		return ((TextView) preference.findViewById(R.id.seekBarValue)).getText().toString();
	}

	private static void seekTo(View preference, int progress) {
		((SeekBar) preference.findViewById(R.id.seekBar)).setProgress(progress);
	}

	private static void release(View preference) {
		SeekBar bar = preference.findViewById(R.id.seekBar);
		// setProgress never calls onStopTrackingTouch, so the listener is invoked directly to
		// store the value as a finger release would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single DOWN is enough for the wheel to pick the colour under it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
