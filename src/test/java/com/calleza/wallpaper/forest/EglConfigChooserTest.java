/*
 * Tests EglConfigChooser against a fake EGL10 whose configs are given in a fixed order. Config
 * stores attribute/value pairs and applies EGL's matching rule, and Egl.eglChooseConfig filters
 * with that rule and reports the matches the way the real call does. The chooser only reaches
 * eglChooseConfig and eglGetConfigAttrib, so every other method is a stub.
 */
package com.calleza.wallpaper.forest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class EglConfigChooserTest {

	/** A config with its attribute values, as EGL would report them. */
	static class Config extends EGLConfig {
		/**
		 * Flat pairs of attribute name and value; stencil is always 0 and the renderable type is
		 * always 4.
		 */
		final int[] attributes;

		Config(int red, int green, int blue, int alpha, int depth) {
			attributes = new int[] { EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green,
					EGL10.EGL_BLUE_SIZE, blue, EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth,
					EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_RENDERABLE_TYPE, 4 };
		}

		/**
		 * An attribute that is not stored reads as 0, so a spec asking for one counts as
		 * requesting more than the config has.
		 */
		int get(int attribute) {
			for (int i = 0; i < attributes.length; i += 2) {
				if (attributes[i] == attribute) {
					return attributes[i + 1];
				}
			}
			return 0;
		}

		/** EGL's rule: every size at least the requested one, every requested bit set. */
		boolean matches(int[] spec) {
			// Walks the spec two entries at a time and stops at EGL_NONE, so every spec passed in
			// must end with that terminator.
			for (int i = 0; spec[i] != EGL10.EGL_NONE; i += 2) {
				int value = get(spec[i]);
				// Renderable type is a bit mask: a spec of 4 matches a stored 4 because 4 & 4 ==
				// 4. Every other attribute is a minimum, so a requested depth of 16 rejects a
				// config with depth 0.
				if (spec[i] == EGL10.EGL_RENDERABLE_TYPE ? (value & spec[i + 1]) != spec[i + 1]
						: value < spec[i + 1]) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * An EGL whose display has the given configs, in that order. A class, not a proxy: a proxy
	 * initializes EGL10, whose constants need the native EGL.
	 */
	static class Egl implements EGL10 {
		final Config[] configs;

		Egl(Config... configs) {
			this.configs = configs;
		}

		/**
		 * Follows EGL's two-call pattern: with a null out array only the count is filled in, and
		 * with an array at most size configs are copied in display order.
		 */
		public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] out, int size,
				int[] count) {
			List<Config> found = new ArrayList<>();
			for (Config config : configs) {
				if (config.matches(spec)) {
					found.add(config);
				}
			}
			for (int i = 0; out != null && i < Math.min(size, found.size()); i++) {
				out[i] = found.get(i);
			}
			// count is always the full number of matches, even when out held fewer of them.
			count[0] = found.size();
			return true;
		}

		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute,
				int[] value) {
			// The cast holds because the chooser only passes back configs that came from
			// eglChooseConfig.
			value[0] = ((Config) config).get(attribute);
			return true;
		}

		// Not called by the chooser.
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
		/**
		 * Stubs return null or false; reaching one would mean the chooser's EGL calls have
		 * changed.
		 */
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int r) { return null; }
		public EGLDisplay eglGetDisplay(Object d) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int n) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int e, Object b) { return false; }
	}

	@Test
	public void prefersExact888ThenExact565ThenClosestWithDepth16() {
		Config rgba8888 = new Config(8, 8, 8, 8, 16);
		Config rgb888 = new Config(8, 8, 8, 0, 16);
		Config rgb565 = new Config(5, 6, 5, 0, 24);
		Config rgba4444 = new Config(4, 4, 4, 4, 16);
		Config rgb565NoDepth = new Config(5, 6, 5, 0, 0);
		EglConfigChooser chooser = new EglConfigChooser();

		// Exact 888 without alpha wins even though 8888 is listed first.
		assertSame(rgb888, chooser.chooseConfig(new Egl(rgba8888, rgb565, rgb888), null));
		// With no 888, the exact 565 wins; its depth of 24 passes because depth is only a minimum.
		assertSame(rgb565, chooser.chooseConfig(new Egl(rgba8888, rgb565), null));
		// With neither exact format at depth 16 or more, 4444 is chosen ahead of 8888, and 565
		// with depth 0 is excluded because it fails the depth 16 minimum.
		assertSame(rgba4444, chooser.chooseConfig(new Egl(rgba8888, rgb565NoDepth, rgba4444), null));
		// A display whose only config has no depth buffer leaves nothing to choose from, and the
		// chooser throws.
		assertThrows(IllegalArgumentException.class,
				() -> chooser.chooseConfig(new Egl(rgb565NoDepth), null));
	}
}
