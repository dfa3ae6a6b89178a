/*
 * Runnable that the render thread runs to resize the scene's mist after a size change.
 */
package com.calleza.wallpaper.forest;

class MistSizeTask implements Runnable {

	final WallpaperEngine engine;

	MistSizeTask(WallpaperEngine wallpaperEngine) {
		engine = wallpaperEngine;
	}

	@Override
	public void run() {
		engine.world.resizeMist();
	}
}
