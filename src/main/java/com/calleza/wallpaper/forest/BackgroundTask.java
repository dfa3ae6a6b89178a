/*
 * Runnable that the render thread runs to make the engine's scene reload its backdrop.
 */
package com.calleza.wallpaper.forest;

class BackgroundTask implements Runnable {

	final WallpaperEngine engine;

	BackgroundTask(WallpaperEngine wallpaperEngine) {
		engine = wallpaperEngine;
	}

	@Override
	public void run() {
		engine.world.reloadBackdrop();
	}
}
