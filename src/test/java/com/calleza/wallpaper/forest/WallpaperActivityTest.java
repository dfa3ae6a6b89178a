/*
 * Checks the launcher screen: every view is shown with text in one font loaded from the assets,
 * each link button starts an ACTION_VIEW intent with its address, and "Set wallpaper" asks the
 * system for this wallpaper's service. A second test has Robolectric resolve intents, so the
 * button has to fall back through older chooser actions and still finishes the activity when none
 * is found.
 */
package com.calleza.wallpaper.forest;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

	/**
	 * Every text view that has to appear and share the asset font.
	 */
	private static final int[] VIEWS = { R.id.tv_title, R.id.btn_set_wallpaper,
			R.id.btn_rate_wallpaper, R.id.btn_google, R.id.btn_facebook, R.id.btn_twitter,
			R.id.tvStayInformed };

	@Test
	public void showsEveryViewInTheAssetFontAndOpensEachPage() {
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		Typeface font = ((TextView) activity.findViewById(R.id.tv_title)).getTypeface();
		// DEFAULT would mean the asset font was never applied.
		assertNotSame(Typeface.DEFAULT, font);
		for (int id : VIEWS) {
			TextView view = activity.findViewById(id);
			assertTrue(view.isShown());
			assertTrue(view.getText().length() > 0);
			// The same font object on every view shows one Typeface instance was shared.
			assertSame(font, view.getTypeface());
		}

		assertView(activity, R.id.btn_rate_wallpaper, "market://details?id=com.calleza.wallpaper.forest");
		assertView(activity, R.id.btn_google, "https://plus.google.com/100000000000000000000/");
		assertView(activity, R.id.btn_facebook, "https://www.facebook.com/examplestudio");
		assertView(activity, R.id.btn_twitter,
				"https://twitter.com/intent/follow?screen_name=examplestudio");

		activity.findViewById(R.id.btn_set_wallpaper).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		// The extra names this app's WallpaperService, so the system previews this wallpaper
		// directly.
		assertEquals(new ComponentName(activity, WallpaperService.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		// The launcher closes once it has started the system screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setWallpaperFallsBackToTheOlderChoosersAndClosesAnyway() throws Exception {
		// With checkActivities on, starting an intent that nothing handles throws instead of being
		// recorded, which is what pushes the activity onto its fallbacks.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Only the live-wallpaper chooser is registered, so the direct change action fails and the
		// chooser is started along with a toast telling the user to pick the wallpaper.
		ComponentName chooser = handle(packages, WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, clickSetWallpaper().getAction());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_select_wallpaper),
				ShadowToast.getTextOfLatestToast());

		packages.removeActivity(chooser);
		// With the chooser gone, the next fallback action is tried.
		ComponentName nook = handle(packages, "com.bn.nook.CHANGE_WALLPAPER");
		assertEquals("com.bn.nook.CHANGE_WALLPAPER", clickSetWallpaper().getAction());

		packages.removeActivity(nook);
		// When no action resolves, nothing is started, yet the launcher still finishes, as
		// clickSetWallpaper asserts.
		assertNull(clickSetWallpaper());
	}

	/** Adds an activity that handles the action. */
	private static ComponentName handle(ShadowPackageManager packages, String action)
			throws Exception {
		// The action doubles as the class name only to keep each fake component distinct.
		ComponentName activity = new ComponentName("com.example.chooser", action);
		packages.addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter(action);
		// Implicit startActivity resolves only activities whose filter has CATEGORY_DEFAULT, so
		// without it the fake would never match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(activity, filter);
		return activity;
	}

	/** Clicks "Set wallpaper" on a new launcher screen, which closes; returns what it started. */
	private static Intent clickSetWallpaper() {
		// Each click needs a new activity, because the one before it has already finished.
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		activity.findViewById(R.id.btn_set_wallpaper).performClick();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertView(WallpaperActivity activity, int button, String uri) {
		activity.findViewById(button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}
}
