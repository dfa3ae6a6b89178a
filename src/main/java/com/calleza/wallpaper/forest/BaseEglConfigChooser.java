/*
 * Base for the EGL config choosers. chooseConfig asks EGL for every config matching the subclass's
 * getConfigSpec, then passes them to chooseFromConfigs to pick one. Each failure throws
 * IllegalArgumentException, and EglConfigChooser treats that as a sign to try its next chooser.
 * Failures are a failed EGL call, zero matches, or no pick.
 */
package com.calleza.wallpaper.forest;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseEglConfigChooser {

	final EglConfigChooser chooser;
	private int[] configValue;

	BaseEglConfigChooser(EglConfigChooser selector) {
		chooser = selector;
		configValue = new int[1];
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] numConfig = new int[1];
		// This first pass sends a null array only to learn how many configs match, so the second
		// pass can size its array exactly.
		if (!egl.eglChooseConfig(display, getConfigSpec(), null, 0, numConfig)) {
			throw new IllegalArgumentException("eglChooseConfig failed");
		}

		int numConfigs = numConfig[0];
		if (numConfigs <= 0) {
			throw new IllegalArgumentException(
					"No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		if (!egl.eglChooseConfig(display, getConfigSpec(), configs, numConfigs,
				numConfig)) {
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
		}

		EGLConfig config = chooseFromConfigs(egl, display, configs);
		if (config == null) {
			throw new IllegalArgumentException("No config chosen");
		}
		return config;
	}

	protected int getConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute, int defaultValue) {

		// configValue is one buffer reused by every call. Its value is read at once, before a
		// later call overwrites it. An attribute EGL cannot report falls back to defaultValue,
		// which both subclasses pass as 0.
		if (egl.eglGetConfigAttrib(display, config, attribute, configValue))
			return configValue[0];

		return defaultValue;
	}

	abstract EGLConfig chooseFromConfigs(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs);

	abstract int[] getConfigSpec();
}
