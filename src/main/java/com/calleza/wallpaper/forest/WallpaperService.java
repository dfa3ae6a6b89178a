/*
 * Wallpaper service that registers Settings when it is created and unregisters it when it is
 * destroyed. Each engine it creates gets the next number from a per-service counter.
 */
package com.calleza.wallpaper.forest;

import com.calleza.wallpaper.forest.application.Settings;

public class WallpaperService extends android.service.wallpaper.WallpaperService {

	private int engineCount;

	@Override
	public void onCreate() {
		super.onCreate();
		Settings.register();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Settings.unregister();
	}

	@Override
	public android.service.wallpaper.WallpaperService.Engine onCreateEngine() {
		// The post-increment gives the first engine id 0, the next id 1, and so on.
		return new WallpaperEngine(this, engineCount++);
	}
}
