/*
 * Runnable that the render thread runs to rescale the scene's fireflies after a size change.
 */
package com.calleza.wallpaper.forest;

class FireflySizeTask implements Runnable {

	final WallpaperEngine engine;

	FireflySizeTask(WallpaperEngine wallpaperEngine) {
		engine = wallpaperEngine;
	}

	@Override
	public void run() {
		engine.world.rescaleFireflies();
	}
}
