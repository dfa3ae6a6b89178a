package com.calleza.wallpaper.forest;

import android.opengl.GLSurfaceView;

/**
 * Draws the frames of WallpaperGlView, which hands it on to the platform GL view as it is.
 */
public interface SurfaceRenderer extends GLSurfaceView.Renderer {
}
