/*
 * Checks that starting the app installs the App class, that Settings returns its defaults before
 * anything has been stored, and that the launcher activity inflates with its title and button
 * text.
 */
package com.calleza.wallpaper.forest;

import android.widget.Button;
import android.widget.TextView;

import com.calleza.wallpaper.forest.application.App;
import com.calleza.wallpaper.forest.application.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void appLoadsDefaultSettingsAndLauncherOpens() {
		// Robolectric builds the application class named in the manifest, so this confirms that
		// App is the one registered.
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		assertEquals("forest_night.png", Settings.getBackground());
		assertEquals(30, Settings.getFireflyCount());
		assertEquals(0.5f, Settings.getFireflyScale(), 0f);
		// Mist colour is opaque ARGB, with the alpha byte 0xff.
		assertEquals(0xffd0e8ff, Settings.getMistColor());
		assertEquals(30, Settings.getFps());
		assertNotNull(App.pluralResources);
		assertNotNull(App.getTextureSetSelector().getTextures());

		// setup() runs create, start and resume, so the layout is inflated before the views are
		// looked up.
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		assertEquals("Forest Live Wallpaper",
				((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Set wallpaper",
				((Button) activity.findViewById(R.id.btn_set_wallpaper)).getText().toString());
	}
}
