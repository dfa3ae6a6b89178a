/*
 * Runnable carrying a touch drag delta in pixels that scrolls the scene by that amount on the
 * render thread.
 */
package com.calleza.wallpaper.forest;

class TouchScrollTask implements Runnable {

	final WallpaperEngine engine;
	private final float delta;

	TouchScrollTask(WallpaperEngine wallpaperEngine, float amount) {
		engine = wallpaperEngine;
		delta = amount;
	}

	@Override
	public void run() {
		engine.world.scroll(delta);
	}
}
