package com.calleza.wallpaper.forest.effects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calleza.wallpaper.forest.MvpMatrix;
import com.calleza.wallpaper.forest.mesh.MeshRegistry;
import com.calleza.wallpaper.forest.mesh.QuadMesh;
import com.calleza.wallpaper.forest.shader.ShaderRegistry;
import com.calleza.wallpaper.forest.shader.TexProgram;

public class BackgroundRenderer {
    private TexProgram texProgram;          // the program to draw the quad
    private QuadMesh quadMesh;              // the mesh to draw the quad

    private BackgroundImage background;     // the texture

    private float[] mvpMatrix = new float[16];
    private float[] modelMatrix = new float[16];

    private float posX;
    private float posY;
    private float scaleX;
    private float scaleY;

    /**
     * Both registries must already be filled, or these lookups return null. Nothing here makes the
     * program current, so the tex program must already be in use when draw() runs.
     */
    public BackgroundRenderer(BackgroundImage background) {
        this.background = background;

        this.quadMesh = (QuadMesh) MeshRegistry.getInstance().getMesh("quad");
        this.texProgram = (TexProgram) ShaderRegistry.getInstance().getProgram("tex");
    }

    public void draw(MvpMatrix mvp) {
        if (!background.ensureLoaded())
            return;

        // create the model matrix
        Matrix.setIdentityM(modelMatrix, 0);
        // Translate then scale, so each vertex is scaled first and then moved. scaleX and scaleY
        // start at 0, which collapses the quad until setScale is called.
        Matrix.translateM(modelMatrix, 0, posX, posY, 0);
        Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1);

        // calculate the combined modelViewProjection matrix
        Matrix.multiplyMM(mvpMatrix, 0, mvp.getMvpMatrix(), 0, modelMatrix, 0);

        // pass the matrix to the texture program
        GLES20.glUniformMatrix4fv(texProgram.getMvpMatrixLocation(), 1, false, mvpMatrix, 0);

        // bind texture to fragment shader
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Texture unit 0 matches the sampler value set on the next line.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, background.getTextureId());
        GLES20.glUniform1i(texProgram.getTextureLocation(), 0);

        // enable vertex arrays
        GLES20.glEnableVertexAttribArray(texProgram.getTexCoordLocation());
        GLES20.glEnableVertexAttribArray(texProgram.getPositionLocation());

        // bind the texture coordinates and the quad vertices
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, background.getVertexBufferId());
        // Two floats per vertex come from the image's UV buffer. The attribute keeps the buffer
        // that was bound here, so unbinding afterwards does not affect it.
        GLES20.glVertexAttribPointer(texProgram.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadMesh.getVertexBufferId());
        // Three floats per vertex come from the shared quad mesh.
        GLES20.glVertexAttribPointer(texProgram.getPositionLocation(), 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // bind the buffer with indices
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadMesh.getIndexBufferId());
        // Four indices drawn as one triangle strip form the two triangles of the quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        // disable vertex arrays
        GLES20.glDisableVertexAttribArray(texProgram.getPositionLocation());
        GLES20.glDisableVertexAttribArray(texProgram.getTexCoordLocation());
    }

    // sets the scale
    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    // gets the scale x
    public float getScaleX() {
        return scaleX;
    }
}
