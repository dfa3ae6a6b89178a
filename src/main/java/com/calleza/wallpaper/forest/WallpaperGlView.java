package com.calleza.wallpaper.forest;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Keeps the GL settings until a renderer is set, then hands them to a platform GLSurfaceView that
 * draws into this view's holder. GLSurfaceView is not the base class because its constructor reads
 * getHolder() before a subclass such as EngineGlView has set its fields.
 */
class WallpaperGlView extends SurfaceView {

	private GLSurfaceView.EGLConfigChooser configChooser;
	private int clientVersion;
	private boolean preserveContext;
	private HolderGlView glView;

	WallpaperGlView(Context context) {
		super(context);
	}

	public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
		configChooser = chooser;
	}

	public void setEGLContextClientVersion(int version) {
		clientVersion = version;
	}

	public void setPreserveEGLContextOnPause(boolean preserve) {
		preserveContext = preserve;
	}

	/**
	 * Starts the GL thread, so the settings above must be made first.
	 */
	public void setRenderer(GLSurfaceView.Renderer renderer) {
		glView = new HolderGlView(getContext());
		glView.setEGLConfigChooser(configChooser);
		glView.setEGLContextClientVersion(clientVersion);
		glView.setPreserveEGLContextOnPause(preserveContext);
		glView.setRenderer(renderer);
	}

	public void pauseRendering() {
		glView.onPause();
	}

	public void resumeRendering() {
		glView.onResume();
	}

	/**
	 * Ends the GL thread. This view itself is never attached to a window.
	 */
	@Override
	public void onDetachedFromWindow() {
		glView.onDetachedFromWindow();
	}

	/**
	 * Registers with and draws into the outer view's holder.
	 */
	class HolderGlView extends GLSurfaceView {

		HolderGlView(Context context) {
			super(context);
		}

		@Override
		public SurfaceHolder getHolder() {
			return WallpaperGlView.this.getHolder();
		}

		@Override
		public void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}
	}
}
