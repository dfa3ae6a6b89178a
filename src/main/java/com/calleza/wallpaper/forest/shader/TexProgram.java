package com.calleza.wallpaper.forest.shader;

import android.opengl.GLES20;

import com.calleza.wallpaper.forest.R;
import com.calleza.wallpaper.forest.asset.ShaderLoader;

/**
 * Textured-quad program with no color uniform; BackgroundRenderer draws with it.
 */
public class TexProgram extends ShaderProgram {
    private int mvpMatrixLocation;
    private int positionLocation;
    private int textureLocation;
    private int texCoordLocation;

    // gets the vertex shader source code
    @Override
    public String getVertexShaderSource() {
        return ShaderLoader.readResourceText(R.raw.tex_vs);
    }

    // gets the fragment shader source code
    @Override
    public String getFragmentShaderSource() {
        return ShaderLoader.readResourceText(R.raw.tex_fs);
    }

    // looks up the uniform and attribute locations of the linked program
    @Override
    public void initLocations(int program) {
        // Names must match the shader declarations; a name the shaders don't use yields -1.
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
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
}
