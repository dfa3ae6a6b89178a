/*
 * Runnable that the render thread runs to update its own frame timing after an fps change.
 */
package com.calleza.wallpaper.forest;

class FpsTask implements Runnable {

	final WallpaperEngine engine;

	FpsTask(WallpaperEngine wallpaperEngine) {
		engine = wallpaperEngine;
	}

	@Override
	public void run() {
		engine.renderThread.updateTiming();
	}
}
