/*
 * Builds a GL program lazily. The first use() compiles the subclass's vertex and fragment sources,
 * links them, and lets the subclass look up its locations; later calls only make the program
 * current. A failure throws a RuntimeException after deleting the GL objects made so far, and
 * linked stays false, so the next use() tries again. Every call needs a current GL context on the
 * calling thread.
 */
package com.calleza.wallpaper.forest.shader;

import android.opengl.GLES20;

import com.calleza.wallpaper.forest.asset.GlErrorChecker;

// base class for all shader programs that compiles the shaders
public abstract class ShaderProgram {
    private int program;
    private int vertexShader;
    private int fragmentShader;
    private boolean linked;

    public void use() {
        if (!linked) {
            vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, getVertexShaderSource());
            try {
                fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShaderSource());
            } catch (RuntimeException e) {
                GLES20.glDeleteShader(vertexShader);
                throw e;
            }
            program = linkProgram(vertexShader, fragmentShader);
            // Runs once with the linked program id, before the first glUseProgram.
            initLocations(program);
            linked = true;
        }

        GLES20.glUseProgram(program);
    }

    private int compileShader(int type, String code) {
        final int shader = GLES20.glCreateShader(type);

        if (shader == 0)
            throw new RuntimeException("Error during creation of " + ((GLES20.GL_VERTEX_SHADER == type) ? "VERTEX_SHADER" : "FRAGMENT_SHADER"));

        // pass in the shader source
        GLES20.glShaderSource(shader, code);

        // compile the shader
        GLES20.glCompileShader(shader);

        //temporary array
        int[] status = new int[1];

        // get the compilation status
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);

        // A zero status means compilation failed; the shader is deleted so no failed object is
        // ever returned.
        if (status[0] == 0) {
            // error during compilation, cleanup if that happens
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Error during " + ((GLES20.GL_VERTEX_SHADER == type) ? "VERTEX_SHADER" : "FRAGMENT_SHADER") + " compilation. ");
        }

        return shader;
    }

    private int linkProgram(int vertexShader, int fragmentShader) {
        // create an empty program
        final int program = GLES20.glCreateProgram();

        if (program == 0)
            throw new RuntimeException("Error during GLES20.glCreateProgram().");

        GLES20.glAttachShader(program, vertexShader);
        GlErrorChecker.checkGlError();

        GLES20.glAttachShader(program, fragmentShader);
        GlErrorChecker.checkGlError();

        GLES20.glLinkProgram(program);

        int[] status = new int[1];

        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);

        // On link failure the program and both shaders are deleted, so use() has nothing left to
        // clean up.
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            throw new RuntimeException("Error during linking the program.");
        }

        // once linked, we do not need the shaders since they have been attached.
        GLES20.glDeleteShader(this.vertexShader);
        // These fields hold the same ids use() passed in; GL only flags attached shaders for
        // deletion and frees them once the program lets go, so the program keeps working.
        GLES20.glDeleteShader(this.fragmentShader);

        return program;
    }

    public abstract String getVertexShaderSource();

    public abstract String getFragmentShaderSource();

    public abstract void initLocations(int program);
}
