/*
 * Picks, from configs matching a loose spec, the one whose color and alpha sizes lie nearest the
 * wanted sizes. A config only counts if its depth and stencil are at least the wanted ones.
 * EglConfigChooser uses it as its last fallback. It returns null when no config qualifies, and the
 * base class turns that into an exception.
 */
package com.calleza.wallpaper.forest;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ClosestEglConfigChooser extends BaseEglConfigChooser {

	private int[] configSpec;
	private int redSize;
	private int greenSize;
	private int blueSize;
	private int alphaSize;
	private int depthSize;
	private int stencilSize;

	public ClosestEglConfigChooser(EglConfigChooser selector,
			int[] configSpec, int rs, int gs, int bs, int as, int ds, int ss) {
		super(selector);
		this.configSpec = configSpec;
		redSize = rs;
		greenSize = gs;
		blueSize = bs;
		alphaSize = as;
		depthSize = ds;
		stencilSize = ss;
	}

	@Override
	int[] getConfigSpec() {
		return configSpec;
	}

	@Override
	EGLConfig chooseFromConfigs(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {

		EGLConfig closestConfig = null;
		// Starting at 1000 means a config only wins with a summed difference below that. Ties keep
		// the config seen first.
		int closestDistance = 1000;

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

				// Distance sums the absolute differences per channel. Against wanted sizes
				// 5,6,5,0, a config of 8,8,8,8 scores 3+2+3+8 = 16, while a 5,6,5,0 config scores
				// 0 and wins.
				int rgbDistance = Math.abs(rSize - redSize)
						+ Math.abs(gSize - greenSize)
						+ Math.abs(bSize - blueSize);
				int distance = rgbDistance + Math.abs(aSize - alphaSize);
				if (distance < closestDistance) {
					closestDistance = distance;
					closestConfig = config;
				}
			}
		}

		return closestConfig;
	}
}
