/*
 * Chooses a config whose red, green, blue and alpha sizes equal the wanted ones exactly, with
 * depth and stencil at least as large as wanted. Returns null when none fits, and the base class
 * turns that into an exception.
 */
package com.calleza.wallpaper.forest;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ExactEglConfigChooser extends BaseEglConfigChooser {

	private int redSize;
	private int greenSize;
	private int blueSize;
	private int alphaSize;
	private int depthSize;
	private int stencilSize;
	private int[] configSpec;

	public ExactEglConfigChooser(EglConfigChooser selector, int rs, int gs,
			int bs, int as, int ds, int ss) {
		super(selector);
		redSize = rs;
		greenSize = gs;
		blueSize = bs;
		alphaSize = as;
		depthSize = ds;
		stencilSize = ss;

		// The spec is a key/value list closed by EGL_NONE, and it also requires ES 2 rendering.
		// EGL treats these sizes as minimums, so it may return larger configs, and
		// chooseFromConfigs filters those for exact color sizes.
		configSpec = new int[] { EGL10.EGL_RED_SIZE, rs, EGL10.EGL_GREEN_SIZE,
				gs, EGL10.EGL_BLUE_SIZE, bs, EGL10.EGL_ALPHA_SIZE, as,
				EGL10.EGL_DEPTH_SIZE, ds, EGL10.EGL_STENCIL_SIZE, ss,
				EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE };
	}

	@Override
	int[] getConfigSpec() {
		return configSpec;
	}

	@Override
	EGLConfig chooseFromConfigs(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {

		// The first exact match in the order EGL returned the configs wins.
		for (EGLConfig config : configs) {
			int depthSize = getConfigAttrib(egl, display, config,
					EGL10.EGL_DEPTH_SIZE, 0);
			int stencilSize = getConfigAttrib(egl, display, config,
					EGL10.EGL_STENCIL_SIZE, 0);
			if ((depthSize >= this.depthSize)
					&& (stencilSize >= this.stencilSize)) {
				int rSize = getConfigAttrib(egl, display, config,
						EGL10.EGL_RED_SIZE, 0);
				int gSize = getConfigAttrib(egl, display, config,
						EGL10.EGL_GREEN_SIZE, 0);
				int bSize = getConfigAttrib(egl, display, config,
						EGL10.EGL_BLUE_SIZE, 0);
				int aSize = getConfigAttrib(egl, display, config,
						EGL10.EGL_ALPHA_SIZE, 0);

				if ((rSize == redSize) && (gSize == greenSize)
						&& (bSize == blueSize) && (aSize == alphaSize)) {
					return config;
				}
			}
		}
		return null;
	}
}
