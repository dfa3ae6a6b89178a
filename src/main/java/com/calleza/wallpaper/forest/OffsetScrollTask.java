package com.calleza.wallpaper.forest;

/**
 * Carries the launcher's xOffset. It is applied as an absolute scroll position.
 */
class OffsetScrollTask implements Runnable {

	final WallpaperEngine engine;
	private final float delta;

	OffsetScrollTask(WallpaperEngine wallpaperEngine, float amount) {
		engine = wallpaperEngine;
		delta = amount;
	}

	@Override
	public void run() {
		engine.world.setScroll(delta);
	}
}
