/*
 * Animates one firefly sprite that wanders inside a rectangle and glows once: it fades in, fades
 * out, then reports itself dead. reset picks a random size, position and heading and starts alpha
 * at zero, while start does the same but begins part-way through the fade. update advances
 * heading, position and alpha each frame, and draw renders a textured quad at the result. start or
 * reset must run before the first draw, since they set the atlas region mesh, and isAlive tells
 * the caller when to reset it.
 */
package com.calleza.wallpaper.forest.effects;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calleza.wallpaper.forest.MvpMatrix;
import com.calleza.wallpaper.forest.application.Settings;
import com.calleza.wallpaper.forest.asset.GlobalScale;
import com.calleza.wallpaper.forest.asset.RandomUtil;
import com.calleza.wallpaper.forest.shader.FlyProgram;
import com.calleza.wallpaper.forest.shader.ShaderRegistry;
import com.calleza.wallpaper.forest.mesh.MeshRegistry;
import com.calleza.wallpaper.forest.mesh.QuadMesh;
import com.calleza.wallpaper.forest.geometry.FloatRect;
import com.calleza.wallpaper.forest.texture.SpriteQuad;
import com.calleza.wallpaper.forest.texture.TextureEntry;

public class Firefly {

    private float[] modelMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    /**
     * RGBA for the shader's color uniform; setColor fixes RGB at white, and afterwards only index
     * 3 changes as the firefly fades.
     */
    private float[] color = new float[4];

    private SpriteQuad mesh;
    private QuadMesh quad;
    private FlyProgram program;
    private TextureEntry texture;

    private FloatRect bounds;

    private float width;
    private float height;
    private float scale;
    private float minSize;
    private float maxSize;
    private float size;
    private float posX;
    private float posY;
    private float angle;
    private float alpha;
    /**
     * Added to alpha on each update; positive while fading in, negated at full brightness, and set
     * to zero once the fade-out ends.
     */
    private float fadeStep;
    private float speed;
    /**
     * Accumulates the GlobalScale factor; a new heading is chosen each time it reaches
     * turnInterval.
     */
    private float turnTimer;
    private int turnInterval;
    private boolean alive;

    public Firefly(TextureEntry texture, FloatRect bounds) {
        this.quad = (QuadMesh) MeshRegistry.getInstance().getMesh("quad");
        this.program = (FlyProgram) ShaderRegistry.getInstance().getProgram("fly");
        this.texture = texture;
        this.bounds = bounds;
        this.width = bounds.right - bounds.left;
        this.height = bounds.top - bounds.bottom;
        // Uses the larger of the height and half the width. Example: a 1000 by 400 area gives 500,
        // so sizes span 5 to 12.5.
        float maxDimension = this.height > this.width / 2f ? this.height : this.width / 2f;
        this.minSize = maxDimension * 0.01f;
        this.maxSize = maxDimension * 0.025f;
    }

    public void start(SpriteQuad mesh) {
        reset(mesh);
        // Unlike reset, begins with a random alpha so fireflies created together do not all fade
        // in at the same moment.
        this.alpha = RandomUtil.randomInt(100) / 99f;
        this.fadeStep = 0.02f + RandomUtil.randomInt(10) * 0.02f;
        setColor(0xFFFFFF, this.alpha);
    }

    public void reset(SpriteQuad mesh) {
        this.mesh = mesh;
        // The cast truncates the size range, so with minSize 5 and maxSize 12.5 randomInt receives
        // 7.
        this.size = this.minSize + RandomUtil.randomInt((int) (this.maxSize - this.minSize));
        this.scale = this.size * Settings.getFireflyScale() + 1;
        this.posX = this.bounds.left + RandomUtil.randomInt((int) this.width);
        this.posY = this.bounds.bottom + RandomUtil.randomInt((int) this.height);
        this.angle = RandomUtil.randomInt(360);
        this.turnTimer = 0;
        this.turnInterval = nextTurnInterval();
        // Smaller fireflies move faster. Example: size 5 with maxSize 12.5 gives 7.5 / 10 + 1 =
        // 1.75 units per scaled update.
        this.speed = ((this.maxSize - this.size) / 10f) + 1f;
        this.alpha = 0;
        this.fadeStep = 0.02f + RandomUtil.randomInt(10) * 0.02f;
        setColor(0xFFFFFF, this.alpha);
        this.alive = true;
    }

    public void update() {
        // The test runs before the timer advances, so a new heading takes effect one update after
        // the interval is crossed; subtracting rather than zeroing keeps any overshoot.
        if (this.turnTimer >= this.turnInterval) {
            this.turnTimer -= this.turnInterval;
            this.turnInterval = nextTurnInterval();
            this.angle = RandomUtil.randomInt(360);
        }
        this.turnTimer += GlobalScale.getScale();
        float offsetX = (float) Math.cos(Math.toRadians(this.angle));
        float offsetY = (float) Math.sin(Math.toRadians(this.angle));
        // The heading's unit vector is multiplied by this step, so distance per update grows with
        // both the speed setting and the GlobalScale factor.
        float speed = (this.speed * Settings.getFireflySpeedScale()) * GlobalScale.getScale();
        this.posX = this.posX + (offsetX * speed);
        this.posY = this.posY + (offsetY * speed);
        // Alpha moves by a fixed step per call, not scaled by GlobalScale. Example: a step of 0.10
        // reaches 1 from 0 in 10 updates, then takes about 10 more to fall back.
        this.alpha = this.alpha + this.fadeStep;
        if (this.alpha > 1) {
            this.alpha = 1;
            this.fadeStep *= -1;
        } else if (this.alpha < 0) {
            this.alpha = 0;
            this.fadeStep = 0;
            this.alive = false;
        }

        this.color[3] = this.alpha;
    }

    private int nextTurnInterval() {
        return RandomUtil.randomInt(Settings.getDefaultFps() * 5);
    }

    /**
     * Uniform calls apply to whichever GL program is current, so the fly program must already be
     * in use when this runs.
     */
    public void draw(MvpMatrix matrix) {
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.translateM(this.modelMatrix, 0, this.posX, this.posY, 0);
        // The quad is scaled first and then translated to the position, because translateM then
        // scaleM post-multiply the model matrix.
        Matrix.scaleM(this.modelMatrix, 0, this.scale, this.scale, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, matrix.getMvpMatrix(), 0, this.modelMatrix, 0);

        GLES20.glUniformMatrix4fv(this.program.getMvpMatrixLocation(), 1, false, this.mvpMatrix, 0);
        GLES20.glUniform4fv(this.program.getColorLocation(), 1, this.color, 0);

        // Binds the texture to unit 0 and points the sampler uniform at that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture.getTextureId());
        GLES20.glUniform1i(this.program.getTextureLocation(), 0);

        GLES20.glEnableVertexAttribArray(this.program.getTexCoordLocation());
        GLES20.glEnableVertexAttribArray(this.program.getPositionLocation());

        // Texture coordinates come from this firefly's atlas region buffer, and positions from the
        // shared quad. An attribute pointer keeps the buffer bound when it was set, so unbinding
        // afterwards is harmless.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.mesh.getBufferId());
        GLES20.glVertexAttribPointer(this.program.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.quad.getVertexBufferId());
        GLES20.glVertexAttribPointer(this.program.getPositionLocation(), 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // The index buffer must stay bound during glDrawElements, which reads 4 indices from
        // offset 0 as a triangle strip forming the quad.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.quad.getIndexBufferId());
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        // Disabling both arrays keeps them from affecting later draws that use other programs.
        GLES20.glDisableVertexAttribArray(this.program.getPositionLocation());
        GLES20.glDisableVertexAttribArray(this.program.getTexCoordLocation());
    }

    public void rescale() {
        // Recomputes only the scale from the existing size, so a change to the firefly scale
        // setting applies without moving or resizing the firefly.
        this.scale = this.size * Settings.getFireflyScale() + 1;
    }

    public boolean isAlive() {
        return this.alive;
    }

    private void setColor(int color, float alpha) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Color.red/green/blue return 0 to 255, so white (0xFFFFFF) maps to 1.0 per channel.
        this.color[0] = r / 255f;
        this.color[1] = g / 255f;
        this.color[2] = b / 255f;
        this.color[3] = alpha;
    }
}
