package com.calleza.wallpaper.forest;

import android.opengl.GLSurfaceView;

/**
 * Picks the EGL config for WallpaperGlView, which hands it on to the platform GL view as it is.
 */
public interface EglConfigSelector extends GLSurfaceView.EGLConfigChooser {
}
