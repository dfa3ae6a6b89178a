package com.calleza.wallpaper.forest;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.calleza.wallpaper.forest.application.Settings;
import com.calleza.wallpaper.forest.mesh.MeshRegistry;
import com.calleza.wallpaper.forest.shader.FlyProgram;
import com.calleza.wallpaper.forest.shader.MistProgram;
import com.calleza.wallpaper.forest.shader.ShaderRegistry;
import com.calleza.wallpaper.forest.shader.TexProgram;
import com.calleza.wallpaper.forest.texture.TextureManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Frame 1 clears the surface, frame 2 uploads textures, and later frames draw the scene. The first
 * drawn frame after each surface change notifies the listener.
 */
public class WallpaperRenderer implements GLSurfaceView.Renderer {

	private TextureManager textureManager;

	private ForestScene world;

	private long startTime;

	private boolean clearedOnce;
	private boolean sceneStarted;
	private boolean frameReported;
	private FirstFrameListener frameListener;

	private FlyProgram fireflyLayer;
	private MistProgram mistLayer;
	private TexProgram backgroundLayer;

	public WallpaperRenderer(ForestScene world) {

		startTime = SystemClock.uptimeMillis();

		this.world = world;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {

		GLES20.glClearColor(0, 0, 0, 1);

		ShaderRegistry reg = ShaderRegistry.getInstance();
		reg.registerPrograms();

		fireflyLayer = (FlyProgram) reg.getProgram("fly");
		mistLayer = (MistProgram) reg.getProgram("mist");
		backgroundLayer = (TexProgram) reg.getProgram("tex");

		MeshRegistry.getInstance().registerMeshes();
		MeshRegistry.getInstance().uploadAll();

		textureManager = new TextureManager();
		textureManager.loadEntries();

		// Reset on every surface creation, so a new GL context goes through clear and upload again
		// before drawing.
		sceneStarted = false;
		clearedOnce = false;
	}

	/**
	 * Runs after onSurfaceCreated, so textureManager already holds the freshly loaded texture
	 * entries when the world receives it.
	 */
	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {

		// initialize GL renderer to the current surface size
		GLES20.glViewport(0, 0, width, height);

		// initialize the scene to fill the current surface size
		world.setTextureManager(textureManager);
		world.setSize(width, height);

		// enable this callback
		frameReported = false;
	}

	@Override
	public void onDrawFrame(GL10 unused) {

		// Until the scene starts, nothing is drawn and the listener is not called.
		if (!sceneStarted) {
			if (clearedOnce) {
				// second frame, upload the textures
				textureManager.uploadTextures();

				sceneStarted = true;
			} else {
				// first frame, clear the surface
				GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
				clearedOnce = true;
			}
		} else {
			// the scene is started

			if (!frameReported) {
				// Set before the callback, so the listener fires once per surface change.
				frameReported = true;
				if (frameListener != null) {
					frameListener.onFirstFrame();
				}
			}
			drawScene();
		}
	}

	private void drawScene() {
		GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// draw the background image
		backgroundLayer.use();
		// Blending is off at this point because it is disabled at the end of each frame. The
		// backdrop therefore replaces the cleared colour.
		world.drawBackdrop();

		// enable blending for the foreground layers
		GLES20.glEnable(GL10.GL_BLEND);

		// draw the firefly layer with additive blending
		GLES20.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		// The blend func set just above must stay in effect while the fireflies draw.
		fireflyLayer.use();
		world.drawFireflies();

		// draw the fog layer
		if (Settings.isMistGlow()) {
			// additive foreground blending
			GLES20.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		} else {
			// screen the mist over the background
			GLES20.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_COLOR);
		}
		mistLayer.use();
		world.drawMist();

		// done with foreground transparency
		GLES20.glDisable(GL10.GL_BLEND);
	}

	public void setFrameListener(FirstFrameListener listener) {
		frameListener = listener;
	}
}
