package com.calleza.wallpaper.forest;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Draws into the engine's surface holder instead of one owned by a window-attached view.
 */
class EngineGlView extends WallpaperGlView {

	final WallpaperEngine engine;

	EngineGlView(WallpaperEngine wallpaperEngine, Context context) {
		super(context);
		engine = wallpaperEngine;
	}

	@Override
	public SurfaceHolder getHolder() {
		return engine.getSurfaceHolder();
	}
}
