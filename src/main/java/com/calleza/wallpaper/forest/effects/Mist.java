/*
 * Moves one mist sprite across an area from left to right while its alpha pulses slowly between 0
 * and 0.9 indefinitely. reset places it half its width left of the area with a random speed,
 * vertical offset and fade rate. start does the same but spreads the horizontal position across
 * the area so the first mists do not all begin at the edge. update advances position and alpha,
 * draw renders the stretched quad, and getX and getWidth let the owner test visibility.
 * refreshColor and recalculate reapply the color and size settings.
 */
package com.calleza.wallpaper.forest.effects;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calleza.wallpaper.forest.MvpMatrix;
import com.calleza.wallpaper.forest.application.Settings;
import com.calleza.wallpaper.forest.asset.GlobalScale;
import com.calleza.wallpaper.forest.asset.RandomUtil;
import com.calleza.wallpaper.forest.shader.MistProgram;
import com.calleza.wallpaper.forest.shader.ShaderRegistry;
import com.calleza.wallpaper.forest.mesh.MeshRegistry;
import com.calleza.wallpaper.forest.mesh.QuadMesh;
import com.calleza.wallpaper.forest.geometry.FloatRect;
import com.calleza.wallpaper.forest.texture.SpriteQuad;
import com.calleza.wallpaper.forest.texture.TextureEntry;

public class Mist {

    private float[] modelMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    private float[] color = new float[4];

    private SpriteQuad mesh;
    private QuadMesh quad;
    private MistProgram program;
    private TextureEntry texture;

    /**
     * Drift area; only its left and bottom edges are read here, while the spawn rectangle just
     * sets the mist's size and vertical range.
     */
    private FloatRect bounds;

    private float spawnWidth;
    private float spawnHeight;
    private float areaWidth;
    private float areaHeight;
    private float size;
    /**
     * Vertical scale of the quad; size serves as the horizontal scale.
     */
    private float height;
    private float posX;
    private float posY;
    private float alpha;
    private float fadeStep;
    private float driftSpeed;

    public Mist(TextureEntry atlas, FloatRect spawnBoundaries, FloatRect boundaries) {
        this.quad = (QuadMesh) MeshRegistry.getInstance().getMesh("quad");
        this.program = (MistProgram) ShaderRegistry.getInstance().getProgram("mist");
        this.texture = atlas;
        this.bounds = boundaries;
        this.spawnWidth = spawnBoundaries.right - spawnBoundaries.left;
        this.spawnHeight = spawnBoundaries.top - spawnBoundaries.bottom;
        this.areaWidth = boundaries.right - boundaries.left;
        this.areaHeight = boundaries.top - boundaries.bottom;
    }

    public void start(SpriteQuad mesh) {
        reset(mesh);
        // Overrides reset's off-screen start. Example: an area 800 wide from left 0 puts the mist
        // at 0 plus randomInt(800).
        this.posX = this.bounds.left + RandomUtil.randomInt((int) this.areaWidth);
    }

    public void reset(SpriteQuad mesh) {
        this.mesh = mesh;
        // Example: randomInt returning 100 gives 0.05 + 1.00 = 1.05 units per scaled update.
        this.driftSpeed = 0.05f + (RandomUtil.randomInt(195)/ 100f);
        // Width is the larger spawn dimension, so a tall spawn rectangle still yields a mist at
        // least as wide as it is tall.
        this.size = this.spawnHeight > this.spawnWidth ? this.spawnHeight : this.spawnWidth;
        this.height = this.spawnHeight * 0.5f * Settings.getMistSizeScale();
        // The mist's right edge (posX + size/2) sits exactly on the left bound. update moves it
        // before the owner's visibility test, so any positive drift makes it count as visible at
        // once.
        this.posX = this.bounds.left - (this.size/2);
        // The vertical range scales with the mist size setting and is truncated to an int before
        // randomInt is called.
        this.posY = this.bounds.bottom + RandomUtil.randomInt((int)(this.spawnHeight * 0.5f * Settings.getMistSizeScale()));
        this.alpha = RandomUtil.randomInt(100) / 99f;
        // Example: randomInt returning 4 gives 0.0005, so a swing from 0 to 0.9 takes 1800
        // updates.
        this.fadeStep = 0.0001f + (RandomUtil.randomInt(10) * 0.0001f);
        setColor(Settings.getMistColor(), this.alpha);
    }

    public void update() {
        // Only horizontal drift, scaled by GlobalScale; the fade below is not.
        this.posX = this.posX + (this.driftSpeed * GlobalScale.getScale());
        this.alpha = this.alpha + this.fadeStep;
        // Both bounds negate the step, so the mist never fades out for good; it only leaves when
        // the owner finds it past the area.
        if (this.alpha > 0.9f) {
            this.alpha = 0.9f;
            this.fadeStep *= -1;
        } else if (this.alpha < 0) {
            this.alpha = 0;
            this.fadeStep *= -1;
        }

        this.color[3] = this.alpha;
    }

    public void draw(MvpMatrix matrix) {
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.translateM(this.modelMatrix, 0, this.posX, this.posY, 0);
        // Width and height scale independently, stretching the quad to size by height.
        Matrix.scaleM(this.modelMatrix, 0, this.size, this.height, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, matrix.getMvpMatrix(), 0, this.modelMatrix, 0);

        GLES20.glUniformMatrix4fv(this.program.getMvpMatrixLocation(), 1, false, this.mvpMatrix, 0);
        GLES20.glUniform4fv(this.program.getColorLocation(), 1, this.color, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture.getTextureId());
        GLES20.glUniform1i(this.program.getTextureLocation(), 0);

        GLES20.glEnableVertexAttribArray(this.program.getTexCoordLocation());
        GLES20.glEnableVertexAttribArray(this.program.getPositionLocation());

        // Texture coordinates come from the chosen mist region buffer, positions from the shared
        // quad; the pointer keeps the buffer bound when it was set.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.mesh.getBufferId());
        GLES20.glVertexAttribPointer(this.program.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.quad.getVertexBufferId());
        GLES20.glVertexAttribPointer(this.program.getPositionLocation(), 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // The index buffer must stay bound while the 4 strip indices are drawn.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.quad.getIndexBufferId());
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        GLES20.glDisableVertexAttribArray(this.program.getPositionLocation());
        GLES20.glDisableVertexAttribArray(this.program.getTexCoordLocation());
    }

    public float getX() {
        return this.posX;
    }

    public float getWidth() {
        return this.size;
    }

    public void refreshColor() {
        // Keeps the current alpha so a color change does not interrupt the pulse.
        setColor(Settings.getMistColor(), this.alpha);
    }

    public void recalculate() {
        this.height = this.spawnHeight * 0.5f * Settings.getMistSizeScale();
        // Picks a fresh vertical offset within the new range, so the mist may jump vertically; its
        // horizontal position is kept.
        this.posY = this.bounds.bottom + RandomUtil.randomInt((int)(this.spawnHeight * 0.5f * Settings.getMistSizeScale()));
    }

    private void setColor(int color, float alpha) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        this.color[0] = r / 255f;
        this.color[1] = g / 255f;
        this.color[2] = b / 255f;
        this.color[3] = alpha;
    }
}
