/*
 * GLSurfaceView config chooser that tries a fixed list of choosers in order and returns the first
 * config any of them yields. The list is an exact RGB 888 config with 16-bit depth, then an exact
 * RGB 565 one, then the config closest to 565 among OpenGL ES 2 configs. If none yields a config,
 * chooseConfig throws IllegalArgumentException.
 */
package com.calleza.wallpaper.forest;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig config = null;
		BaseEglConfigChooser[] baseChoosers = createChoosers();

		for (int index = 0; index < baseChoosers.length; index++) {
			config = tryChooser(egl, display, baseChoosers[index]);
			if (config != null) {
				break;
			}
		}

		if (config == null) {
			throw new IllegalArgumentException("No config chosen");
		}
		return config;
	}

	private BaseEglConfigChooser[] createChoosers() {
		// Array order sets the preference, since the loop stops at the first non-null result. A
		// fresh array is built on each chooseConfig call.
		return new BaseEglConfigChooser[] {

				// RGB 888 Exact Config Required
				new ExactEglConfigChooser(this, 8, 8, 8, 0, 16, 0),

				// RGB 565 Exact Config Required
				new ExactEglConfigChooser(this, 5, 6, 5, 0, 16, 0),

				// RGB 565 Closest Config
				new ClosestEglConfigChooser(this, new int[] {
						EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4,
						EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_ALPHA_SIZE, 0,
						EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0,
						EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
						EGL10.EGL_NONE }, 5, 6, 5, 0, 16, 0) };
	}

	private EGLConfig tryChooser(EGL10 egl, EGLDisplay display,
			BaseEglConfigChooser chooser) {
		EGLConfig config = null;
		try {
			// An IllegalArgumentException from a chooser means it found no match. The result stays
			// null, so the loop moves on to the next chooser.
			config = chooser.chooseConfig(egl, display);
		} catch (IllegalArgumentException e) {
			// No match
		}
		return config;
	}
}
