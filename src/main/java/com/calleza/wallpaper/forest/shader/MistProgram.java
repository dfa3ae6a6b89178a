/*
 * Supplies the mist shader sources from raw resources. Once ShaderProgram has linked them, it
 * keeps the locations of the MVP matrix, position, texture, texture coordinate and color inputs
 * for the drawing code.
 */
package com.calleza.wallpaper.forest.shader;

import android.opengl.GLES20;

import com.calleza.wallpaper.forest.R;
import com.calleza.wallpaper.forest.asset.ShaderLoader;

public class MistProgram extends ShaderProgram {
    private int mvpMatrixLocation;
    private int positionLocation;
    private int textureLocation;
    private int texCoordLocation;
    private int colorLocation;

    @Override
    public String getVertexShaderSource() {
        return ShaderLoader.readResourceText(R.raw.mist_vs);
    }

    @Override
    public String getFragmentShaderSource() {
        return ShaderLoader.readResourceText(R.raw.mist_fs);
    }

    /**
     * Called by ShaderProgram.use() right after a successful link; until then every getter returns
     * 0, and GL returns -1 for any name that is not an active input of the linked program.
     */
    @Override
    public void initLocations(int program) {
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
        colorLocation = GLES20.glGetUniformLocation(program, "u_Color");
    }

    public int getMvpMatrixLocation() {
        return mvpMatrixLocation;
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }

    public int getTextureLocation() {
        return textureLocation;
    }

    public int getColorLocation() {
        return colorLocation;
    }

}
