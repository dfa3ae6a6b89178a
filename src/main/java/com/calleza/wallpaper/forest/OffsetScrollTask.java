/*
 * Runnable carrying the launcher's x offset, captured when it is created, that sets the scene's
 * absolute scroll position on the render thread.
 */
package com.calleza.wallpaper.forest;

class OffsetScrollTask implements Runnable {

	final WallpaperEngine engine;
	private final float offset;

	OffsetScrollTask(WallpaperEngine wallpaperEngine, float xOffset) {
		engine = wallpaperEngine;
		offset = xOffset;
	}

	@Override
	public void run() {
		engine.world.setScroll(offset);
	}
}
