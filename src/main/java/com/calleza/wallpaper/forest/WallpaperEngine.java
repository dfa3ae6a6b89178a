package com.calleza.wallpaper.forest;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.calleza.wallpaper.forest.application.Settings;
import com.calleza.wallpaper.forest.application.SettingsListener;

/**
 * Each engine owns its scene, render thread and GL view. Setting changes and scrolls are handed to
 * the render thread as tasks.
 */
class WallpaperEngine extends android.service.wallpaper.WallpaperService.Engine implements SettingsListener {

	private int engineId;

	final WallpaperService service;
	private EngineGlView glView;
	private WallpaperRenderer renderer;

	ForestScene world;
	RenderThread renderThread;

	public WallpaperEngine(WallpaperService service, int id) {
		// The engine is an inner class of the platform service, so its super constructor needs the
		// outer service instance.
		service.super();
		this.service = service;
		engineId = id;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		// Wallpapers get no touch events until they ask; onTouchEvent scrolls the scene.
		setTouchEventsEnabled(true);

		world = new ForestScene();

		renderThread = new RenderThread(world);
		// The thread is started here but resumed only by EngineFirstFrameListener once the first
		// frame is drawn.
		renderThread.start();

		renderer = new WallpaperRenderer(world);
		renderer.setFrameListener(new EngineFirstFrameListener(this));

		glView = new EngineGlView(service);
		glView.setEGLConfigChooser(new EglConfigChooser());
		glView.setEGLContextClientVersion(2);
		glView.setPreserveEGLContextOnPause(true);
		glView.setRenderer(renderer);

		// Removed again in onDestroy. Otherwise the service-wide Settings would keep calling a
		// dead engine.
		Settings.addListener(this);
	}

	@Override
	public void onSettingChanged(String key) {
		// setting changed
		if ("background".equals(key)) {
			renderThread.postTask(backgroundTask());
		}

		else if ("firefly_count".equals(key)) {
			renderThread.postTask(fireflyCountTask());
		}

		else if ("firefly_size".equals(key)) {
			renderThread.postTask(fireflySizeTask());
		}

		else if ("mist_color".equals(key)) {
			renderThread.postTask(mistColorTask());
		}

		else if ("mist_density".equals(key)) {
			renderThread.postTask(mistDensityTask());
		}

		else if ("mist_size".equals(key)) {
			renderThread.postTask(mistSizeTask());
		}

		else if ("fps".equals(key)) {
			renderThread.postTask(fpsTask());
		}
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		// pause or resume the GL view
		if (visible) {
			resume();
		} else {
			pause();
		}
	}

	private float lastTouchX;

	@Override
	public void onTouchEvent(MotionEvent event) {

		// scrolling via touch

		float x = event.getX();

		// DOWN records the start point. Each MOVE scrolls by the distance from the previous event.
		switch (event.getAction()) {

		case (MotionEvent.ACTION_DOWN):
			lastTouchX = x;
			break;

		case (MotionEvent.ACTION_MOVE):
			// only scroll on preview or non-scroll home displays
			if (!Settings.isScrollHome() || isPreview()) {

				float dx = x - lastTouchX;
				// lastTouchX advances even when a move is dropped, so sub-pixel deltas are
				// discarded, not accumulated.
				if (Math.abs(dx) >= 1) {
					// scroll the view by the delta
					renderThread.postTask(new TouchScrollTask(this, dx));
				}
			}
			lastTouchX = x;
			break;

		default:
			break;
		}
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

		// This is the complement of the touch condition. Only one of touch or offset scrolling is
		// active for a given engine.
		if (Settings.isScrollHome() && !isPreview()) {

			// scroll the view by the new offset
			renderThread.postTask(new OffsetScrollTask(this, xOffset));
		}
	}

	/**
	 * pause stops both threads, but resume restarts only GL rendering. The render thread waits for
	 * the next first-frame callback.
	 */
	public void pause() {
		glView.onPause();
		renderThread.pauseThread();
	}

	public void resume() {
		glView.onResume();
	}

	@Override
	public void onDestroy() {
		// The listener is removed first so no new tasks are posted while the render thread stops.
		// The thread is joined before the GL view is torn down.
		super.onDestroy();
		Settings.removeListener(this);
		renderThread.stopThread();
		joinThread(renderThread);
		glView.onDetachedFromWindow();
	}

	private void joinThread(Thread thread) {
		// Interrupts are swallowed and the join retried until the thread has really ended.
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// retry
			}
		}
	}

	// runnable tasks

	private Runnable backgroundTask() {
		return new BackgroundTask(this);
	}

	private Runnable fireflyCountTask() {
		return new FireflyCountTask(this);
	}

	private Runnable fireflySizeTask() {
		return new FireflySizeTask(this);
	}

	private Runnable mistColorTask() {
		return new MistColorTask(this);
	}

	private Runnable mistDensityTask() {
		return new MistDensityTask(this);
	}

	private Runnable mistSizeTask() {
		return new MistSizeTask(this);
	}

	private Runnable fpsTask() {
		return new FpsTask(this);
	}

	/**
	 * Draws into the engine's surface holder instead of one owned by a window-attached view. As an
	 * inner class it reaches the engine already in GLSurfaceView's constructor, which registers
	 * with getHolder().
	 */
	class EngineGlView extends GLSurfaceView {

		EngineGlView(Context context) {
			super(context);
		}

		@Override
		public SurfaceHolder getHolder() {
			return getSurfaceHolder();
		}

		/**
		 * Ends the GL thread. This view itself is never attached to a window.
		 */
		@Override
		public void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}
	}
}
