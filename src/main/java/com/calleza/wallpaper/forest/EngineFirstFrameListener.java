/*
 * Resumes the engine's render thread once the renderer reports its first scene frame, which comes
 * after textures are uploaded.
 */
package com.calleza.wallpaper.forest;

class EngineFirstFrameListener implements FirstFrameListener {

	final WallpaperEngine engine;

	EngineFirstFrameListener(WallpaperEngine wallpaperEngine) {
		engine = wallpaperEngine;
	}

	@Override
	public void onFirstFrame() {
		// update and render threads start
		engine.renderThread.resumeThread();
	}
}
