/*
 * Runnable that the render thread runs to rebuild the scene's mist after a density change.
 */
package com.calleza.wallpaper.forest;

class MistDensityTask implements Runnable {

	final WallpaperEngine engine;

	MistDensityTask(WallpaperEngine wallpaperEngine) {
		engine = wallpaperEngine;
	}

	@Override
	public void run() {
		engine.world.recreateMist();
	}
}
