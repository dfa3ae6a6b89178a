/*
 * Runnable that the render thread runs to recolor the scene's mist after a color change.
 */
package com.calleza.wallpaper.forest;

class MistColorTask implements Runnable {

	final WallpaperEngine engine;

	MistColorTask(WallpaperEngine wallpaperEngine) {
		engine = wallpaperEngine;
	}

	@Override
	public void run() {
		engine.world.recolorMist();
	}
}
