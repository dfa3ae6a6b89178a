/*
 * Runs the whole app once in Robolectric with native graphics at a fixed phone-sized screen, for
 * inspection rather than for assertions. It draws the launcher and settings screens to PNG files
 * under target, drives the wallpaper engine's renderer for three frames, lets the render thread
 * run, then destroys the engine and prints the thread's state before and after, and finally
 * creates a home-screen widget and prints its frame view.
 */
package com.calleza.wallpaper.forest;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calleza.wallpaper.forest.application.App;
import com.calleza.wallpaper.forest.application.Settings;
import com.calleza.wallpaper.forest.asset.GlobalScale;
import com.calleza.wallpaper.forest.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android would: mvn test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName() + ", background "
				+ Settings.getBackground() + ", " + Settings.getFireflyCount() + " fireflies");

		// Screens are drawn only after setup() has resumed the activity, so the decor view has
		// been laid out and has a size.
		save(Robolectric.buildActivity(WallpaperActivity.class).setup().get(), "launcher");
		save(Robolectric.buildActivity(WallpaperSettingsActivity.class).setup().get(), "settings");

		WallpaperService service = Robolectric.setupService(WallpaperService.class);
		WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();
		// Robolectric never attaches the engine to a surface, so onCreate is called by hand with
		// the engine's own holder.
		engine.onCreate(engine.getSurfaceHolder());
		// The renderer is a private field, read by reflection so that GL callbacks can be made
		// from the test thread.
		Field field = WallpaperEngine.class.getDeclaredField("renderer");
		field.setAccessible(true);
		WallpaperRenderer renderer = (WallpaperRenderer) field.get(engine);
		// Null GL and EGL arguments suffice because the renderer is driven here without a real
		// context.
		renderer.onSurfaceCreated(null, null);
		// A 1080 × 1920 surface, the same size the engine tests use.
		renderer.onSurfaceChanged(null, 1080, 1920);
		// Three frames is what the engine tests need before the render thread leaves its paused
		// state.
		for (int frame = 1; frame <= 3; frame++) {
			renderer.onDrawFrame(null);
		}
		for (int step = 0; step < 50; step++) {
			// Robolectric's clock stands still unless moved on.
			Thread.sleep(10);
			// Real sleep lets the render thread run, while the clock advance moves Robolectric's
			// time in step with it.
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
		}
		System.out.println("wallpaper: engine drew 3 frames, render thread "
				+ engine.renderThread.getState() + ", animating at frame scale "
				+ GlobalScale.getScale());
		// Destroying the engine should end the render thread, which the next line shows through
		// its state.
		engine.onDestroy();
		System.out.println("wallpaper: destroyed, render thread " + engine.renderThread.getState());

		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		// The shadow manager binds one widget of this provider to R.layout.widget without a
		// launcher.
		int[] ids = shadowOf(widgets).createWidgets(WidgetProvider.class, R.layout.widget, 1);
		View widget = shadowOf(widgets).getViewFor(ids[0]);
		System.out.println("widget " + ids[0] + ": " + widget.findViewById(R.id.widget_frame));
	}

	private static void save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, so the PNG shows the whole window.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Relative to the working directory, so the files land in the build's target folder when
		// run through Maven.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(name + " screen: " + activity.getTitle() + ", target/" + name + ".png");
	}
}
