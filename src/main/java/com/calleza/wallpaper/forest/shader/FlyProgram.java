package com.calleza.wallpaper.forest.shader;

import android.opengl.GLES20;

import com.calleza.wallpaper.forest.R;
import com.calleza.wallpaper.forest.asset.ShaderLoader;

/**
 * Shader program for the firefly sprites. Its locations are valid only after use() has linked the
 * program, and they read as -1 for names the linked shaders don't use.
 */
public class FlyProgram extends ShaderProgram {
    private int mvpMatrixLocation;
    private int positionLocation;
    private int textureLocation;
    private int texCoordLocation;
    private int colorLocation;

    // gets the vertex shader source code
    @Override
    public String getVertexShaderSource() {
        // This is read only when use() first runs, so the resource is loaded once a GL context is
        // current.
        return ShaderLoader.readResourceText(R.raw.fly_vs);
    }

    // gets the fragment shader source code
    @Override
    public String getFragmentShaderSource() {
        return ShaderLoader.readResourceText(R.raw.fly_fs);
    }

    // looks up the uniform and attribute locations of the linked program
    @Override
    public void initLocations(int program) {
        // GL looks these up by name, so each string must match an identifier declared in the
        // shader sources.
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
        colorLocation = GLES20.glGetUniformLocation(program, "u_Color");
    }

    // returns the MVP matrix location
    public int getMvpMatrixLocation() {
        return mvpMatrixLocation;
    }

    // returns the position attribute location
    public int getPositionLocation() {
        return positionLocation;
    }

    // returns the texture coords attribute location
    public int getTexCoordLocation() {
        return texCoordLocation;
    }

    // returns the texture uniform location
    public int getTextureLocation() {
        return textureLocation;
    }

    /**
     * Location of the u_Color uniform; it is valid only after the first use().
     */
    public int getColorLocation() {
        return colorLocation;
    }
}
