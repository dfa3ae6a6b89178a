/*
 * Brings up the wallpaper service and engine the way the system does, then drives the renderer's
 * callbacks by hand and reads private state by reflection. The render thread runs for real, so
 * each check polls through await, which moves Robolectric's clock along with real time. Each test
 * starts from a 1080 × 1920 surface and reads settings from the "settings" preferences file.
 */
package com.calleza.wallpaper.forest;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.calleza.wallpaper.forest.application.Settings;
import com.calleza.wallpaper.forest.effects.BackgroundImage;
import com.calleza.wallpaper.forest.effects.Firefly;
import com.calleza.wallpaper.forest.effects.Mist;
import com.calleza.wallpaper.forest.texture.TextureManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

/**
 * The wallpaper as the service joins it: engine, GL view, renderer, scene and render thread, with
 * the test standing in for the GL thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {

	private WallpaperService service;
	private WallpaperEngine engine;
	private WallpaperRenderer renderer;
	private SharedPreferences preferences;

	@Before
	public void startEngine() {
		service = Robolectric.setupService(WallpaperService.class);
		engine = (WallpaperEngine) service.onCreateEngine();
		// Robolectric does not attach the engine, so onCreate is called by hand; the renderer
		// field exists only after it.
		engine.onCreate(engine.getSurfaceHolder());
		renderer = getField(engine, "renderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		// The same file that Settings reads, so an edit here reaches the running engine.
		preferences = RuntimeEnvironment.getApplication().getSharedPreferences("settings",
				Context.MODE_PRIVATE);
	}

	@After
	public void stopEngine() {
		engine.onDestroy();
		// The engine is destroyed before its service, the order the system uses.
		service.onDestroy();
	}

	@Test
	public void drawsAnimatesPausesAndStops() throws InterruptedException {
		RenderThread thread = engine.renderThread;
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		assertTrue("no animation before the first drawn frame", paused(thread));
		renderer.onDrawFrame(null);
		// The third drawn frame is the one that unpauses the render thread.
		assertFalse(paused(thread));

		TextureManager textures = getField(engine.world, "textureManager");
		assertNotEquals(0, textures.findEntry("fireflies").getTextureId());
		assertNotEquals(0, textures.findEntry("mist").getTextureId());
		assertNotNull(textures.findRegion("firefly4"));
		assertNotNull(textures.findRegion("mist4"));
		BackgroundImage backdrop = getField(engine.world, "backdropSource");
		// A 1080-wide surface gives the backdrop a view width of 1620, 1.5 times the screen.
		assertEquals(1620, backdrop.getViewWidth());
		assertNotEquals(0, backdrop.getTextureId());

		Firefly firefly = firstFirefly();
		Mist mist = firstMist();
		float flyX = getField(firefly, "posX"), flyY = getField(firefly, "posY");
		float mistX = mist.getX();
		// Movement proves the render thread is updating both systems: mist only drifts to the
		// right, and the firefly may move on either axis.
		await(() -> mist.getX() > mistX && ((float) getField(firefly, "posX") != flyX
				|| (float) getField(firefly, "posY") != flyY));

		engine.onVisibilityChanged(false);
		assertTrue(paused(thread));
		engine.onVisibilityChanged(true);
		// After becoming visible again the thread stays paused until a surface change and a new
		// frame arrive.
		assertTrue("the thread waits for the next first frame", paused(thread));
		renderer.onSurfaceChanged(null, 1080, 1920);
		renderer.onDrawFrame(null);
		assertFalse(paused(thread));

		engine.onDestroy();
		// onDestroy must stop both the render thread and the GL view's own thread.
		assertFalse(thread.isAlive());
		Thread glThread = getField(getField(engine, "glView"), "mGLThread");
		glThread.join(5000);
		assertFalse(glThread.isAlive());
		// A fresh engine replaces the destroyed one so that stopEngine in @After still has an
		// engine to destroy.
		engine = (WallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
	}

	@Test
	public void touchDragScrollsLayersWithParallaxBetweenTheEnds() {
		int flags = getField(engine, "mWindowFlags");
		// FLAG_NOT_TOUCHABLE clear means the engine asked for touch events, which drag relies on.
		assertEquals("touch events enabled", 0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		startAnimation();
		// At rest the layers sit at their left end: far at +270 px, mid at +540 px.
		assertEquals(270f, layerX("farLayer"), 0.01f);
		assertEquals(540f, layerX("midLayer"), 0.01f);

		drag(-216);
		// A 216 px drag to the left moves mid by 108 px and far by 54 px, half and a quarter of
		// the drag, while near ends level with mid at 432.
		await(() -> Math.abs(layerX("midLayer") - 432f) < 0.01f);
		assertEquals(216f, layerX("farLayer"), 0.01f);
		assertEquals(432f, layerX("nearLayer"), 0.01f);

		drag(-5000);
		// Large drags clamp at the ends, mid at ±540 and far at ±270, so the layers never scroll
		// past the image.
		await(() -> layerX("midLayer") == -540f);
		assertEquals(-270f, layerX("farLayer"), 0.01f);
		drag(5000);
		await(() -> layerX("midLayer") == 540f);
	}

	@Test
	public void scrollHomeFollowsLauncherOffsetsAndIgnoresTouchOutsidePreview() throws Exception {
		preferences.edit().putBoolean("scroll_home", true).commit();
		// Not a preview, so launcher offsets control scrolling and touch drags are ignored.
		attach(false);
		drag(-500);
		engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0);
		LinkedList<?> tasks = getField(engine.renderThread, "taskQueue");
		// The animation has not started, so the offset change waits in the task queue as one
		// OffsetScrollTask instead of being applied.
		assertEquals(1, tasks.size());
		assertTrue(tasks.getFirst() instanceof OffsetScrollTask);
		startAnimation();
		// Offset 0.25 over mid's 1080 px range from +540 to −540 gives 540 − 270 = 270; the
		// earlier drag has no effect.
		await(() -> layerX("midLayer") == 270f);

		attach(true);
		// In preview, offset 1 would put mid at −540; instead the drag decides, and mid settles at
		// 432 as in the plain drag test.
		engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		drag(-216);
		await(() -> Math.abs(layerX("midLayer") - 432f) < 0.01f);
	}

	@Test
	public void settingsReachTheRunningEngine() {
		startAnimation();

		preferences.edit().putString("background", "forest_dusk.png").commit();
		assertEquals("forest_dusk.png", Settings.getBackground());
		BackgroundImage backdrop = getField(engine.world, "backdropSource");
		// The new image name reaches the backdrop on the render thread; the decode happens on the
		// next GL frame, which the following draw supplies.
		await(() -> "forest_dusk.png".equals(getField(backdrop, "imageName")));
		renderer.onDrawFrame(null);
		// 1200 is the dusk image's width, so the file that was decoded is the new one.
		assertEquals(1200, (int) getField(backdrop, "imageWidth"));

		preferences.edit().putInt("firefly_count", 10).commit();
		assertEquals(10, Settings.getFireflyCount());
		await(() -> (int) getField(getField(engine.world, "fireflies"), "fireflyCount") == 10);

		preferences.edit().putInt("firefly_size", 100).commit();
		assertEquals(1f, Settings.getFireflyScale(), 0f);
		Firefly firefly = firstFirefly();
		// At size setting 100 each firefly's scale becomes its own size plus one.
		await(() -> (float) getField(firefly, "scale") == (float) getField(firefly, "size") + 1);

		preferences.edit().putInt("firefly_speed", 80).commit();
		assertEquals(0.8f, Settings.getFireflySpeedScale(), 0f);

		preferences.edit().putInt("mist_color", 0xff0000ff).commit();
		assertEquals(0xff0000ff, Settings.getMistColor());
		float[] color = getField(firstMist(), "color");
		// Opaque blue arrives as red 0 and blue 1 in the mist's float colour.
		await(() -> color[0] == 0f && color[2] == 1f);

		preferences.edit().putInt("mist_density", 100).commit();
		assertEquals(1f, Settings.getMistDensityScale(), 0f);
		// Density 100 gives 21 mists.
		await(() -> (int) getField(getField(engine.world, "mist"), "count") == 21);

		preferences.edit().putInt("mist_size", 20).commit();
		assertEquals(0.2f, Settings.getMistSizeScale(), 0f);
		Mist mist = firstMist();
		// Size 20 gives 1920 × 0.5 × 0.2 = 192 px of mist height.
		await(() -> (float) getField(mist, "height") == 1920 * 0.5f * 0.2f);

		preferences.edit().putBoolean("mist_glow", true).commit();
		assertTrue(Settings.isMistGlow());
		preferences.edit().putBoolean("scroll_home", true).commit();
		assertTrue(Settings.isScrollHome());

		preferences.edit().putInt("fps", 60).commit();
		assertEquals(60, Settings.getFps());
		// At 60 fps the delay is 1000/60 truncated to 16 ms, and each frame advances by a scale of
		// 0.5.
		await(() -> (int) getField(engine.renderThread, "frameDelayMs") == 16);
		assertEquals(0.5f, (float) getField(engine.renderThread, "frameScale"), 0f);
	}

	/**
	 * Three frames, the number that unpauses the render thread.
	 */
	private void startAnimation() {
		for (int frame = 0; frame < 3; frame++) {
			renderer.onDrawFrame(null);
		}
	}

	private void drag(float dx) {
		// Only DOWN and MOVE are sent, so the drag is never released; the next drag starts with a
		// new DOWN.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 900, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 600 + dx, 900, 0));
	}

	/** Attaches the engine as the system would, as far as isPreview() reads. */
	private void attach(boolean preview) throws Exception {
		// allocateInstance makes the wrapper without its constructor, which would need a real
		// system connection; only mIsPreview is set on it.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
		Object wrapper = unsafe.allocateInstance(Class.forName(
				"android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		setField(wrapper, "mIsPreview", preview);
		setField(engine, "mIWallpaperEngine", wrapper);
	}

	/** The layer's x translation in screen pixels. */
	private float layerX(String layer) {
		MvpMatrix matrix = getField(engine.world, layer);
		// Element 12 of the column-major matrix is the x translation in clip space, −1 to 1 across
		// the 1080 px width, so multiplying by 540 gives pixels.
		return matrix.getMvpMatrix()[12] * 540f;
	}

	private Firefly firstFirefly() {
		// Only slot 0 is read, so these helpers assume at least one firefly and one mist are
		// active.
		Firefly[] active = getField(getField(engine.world, "fireflies"), "active");
		return active[0];
	}

	private Mist firstMist() {
		Mist[] active = getField(getField(engine.world, "mist"), "activeMists");
		return active[0];
	}

	private static boolean paused(RenderThread thread) {
		return getField(thread, "paused");
	}

	/** Waits for the render thread, moving Robolectric's clock on as the time passes. */
	private static void await(BooleanSupplier condition) {
		// A condition that is still false after 5 s fails the test, so one stalled render thread
		// cannot hang the suite.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
				// The render thread times frames by Robolectric's clock, so real sleep alone would
				// leave it waiting.
				ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
