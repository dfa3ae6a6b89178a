/*
 * Logs, at debug level under the "OpenGL Error" tag, the name of the code that GLES20.glGetError
 * returns for the calling thread's GL context. glGetError reports and clears one flag per call, so
 * one checkGlError call logs at most one error even when several are pending, and codes other than
 * the five listed are dropped silently.
 */
package com.calleza.wallpaper.forest.asset;

import android.opengl.GLES20;
import android.util.Log;

/** Utility used to print OpenGL errors to the LogCat. */
public class GlErrorChecker {
    public static void checkGlError() {
        switch (GLES20.glGetError()) {
            case GLES20.GL_NO_ERROR:
                break;

            case GLES20.GL_INVALID_ENUM:
                Log.d("OpenGL Error", "GL_INVALID_ENUM");
                break;

            case GLES20.GL_INVALID_VALUE:
                Log.d("OpenGL Error", "GL_INVALID_VALUE");
                break;

            case GLES20.GL_INVALID_OPERATION:
                Log.d("OpenGL Error", "GL_INVALID_OPERATION");
                break;

            case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION:
                Log.d("OpenGL Error", "GL_INVALID_FRAMEBUFFER_OPERATION");
                break;

            case GLES20.GL_OUT_OF_MEMORY:
                Log.d("OpenGL Error", "GL_OUT_OF_MEMORY");
                break;
        }
    }
}
