/*
 * Runnable that the render thread runs to rebuild the scene's fireflies after a count change.
 */
package com.calleza.wallpaper.forest;

class FireflyCountTask implements Runnable {

	final WallpaperEngine engine;

	FireflyCountTask(WallpaperEngine wallpaperEngine) {
		engine = wallpaperEngine;
	}

	@Override
	public void run() {
		engine.world.recreateFireflies();
	}
}
