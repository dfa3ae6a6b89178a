/*
 * Checks under Robolectric that every placed widget gets the provider's layout and that tapping
 * its frame launches the settings activity.
 */
package com.calleza.wallpaper.forest.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.calleza.wallpaper.forest.R;
import com.calleza.wallpaper.forest.WallpaperSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	@Test
	public void everyWidgetShowsTheLayoutAndATapOpensTheSettings() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Two widgets are created so the check covers more than one id, where a click handler set
		// only on the first widget would fail.
		int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget, 2);
		for (int id : ids) {
			// getViewFor returns the views the provider pushed for this id, so if the update never
			// set a click handler, performClick starts nothing.
			widgets.getViewFor(id).findViewById(R.id.widget_frame).performClick();
			// getNextStartedActivity removes the launch it returns, so each pass sees only the
			// intent its own click started; if no activity was started it returns null, and the
			// test fails on getComponent.
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(WallpaperSettingsActivity.class.getName(), intent.getComponent().getClassName());
		}
	}
}
