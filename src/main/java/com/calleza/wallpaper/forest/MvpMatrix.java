/*
 * Keeps a combined projection-times-view matrix for an orthographic camera at z=10 looking at the
 * origin. resize must run before translate, because translate reuses whatever projection resize
 * last stored.
 */
package com.calleza.wallpaper.forest;

import android.opengl.Matrix;

public class MvpMatrix {

	private float[] viewMatrix = new float[16];
	private float[] projectionMatrix = new float[16];
	private float[] mvpMatrix = new float[16];

	public void resize(int width, int height) {
		updateViewMatrix();
		updateProjectionMatrix(width, height);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
	}

	// delta X in pixels
	public void translate(float dX, float dY) {
		// The view is rebuilt before translating, so each offset replaces the last one instead of
		// adding to it. Calling translate(5,0) twice leaves a 5-pixel shift, not 10.
		updateViewMatrix();
		Matrix.translateM(viewMatrix, 0, dX, dY, 0f);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
	}

	private void updateViewMatrix() {
		float[] eye = { 0f, 0f, 10f };
		float[] center = { 0f, 0f, 0f };
		float[] up = { 0f, 1f, 0f };
		viewMatrix = new float[16];
		Matrix.setLookAtM(viewMatrix, 0, eye[0], eye[1], eye[2], center[0], center[1], center[2], up[0], up[1], up[2]);
	}

	private void updateProjectionMatrix(int width, int height) {
		// Half extents put the origin at the surface center. A 1080-wide surface spans x from -540
		// to 540, so one unit is one pixel.
		float halfWidth = width / 2f;
		float halfHeight = height / 2f;

		// orthographic projection
		Matrix.orthoM(projectionMatrix, 0, -halfWidth, halfWidth, -halfHeight, halfHeight, -2000f, 2000f);
	}

	/**
	 * This returns the internal array itself, and multiplyMM writes into the same array, so a
	 * caller holding it sees later updates.
	 */
	public float[] getMvpMatrix() {
		return mvpMatrix;
	}
}
