/*
 * Turns one atlas region's pixel bounds into four normalized texture coordinates and stores them
 * in a GL array buffer whose id callers read back for drawing. The coordinates are divided by the
 * owning TextureEntry's declared width and height, so those must equal the atlas image's pixel
 * size for the coordinates to land inside it. upload needs a current GL context on the calling
 * thread.
 */
package com.calleza.wallpaper.forest.texture;

import android.opengl.GLES20;

import com.calleza.wallpaper.forest.geometry.IntRect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** A sprite that covers a quad region. */
public class SpriteQuad {
    /**
     * GL buffer name; 0 until upload has run.
     */
    private int bufferId;
    private TextureEntry entry;
    private int left;
    private int top;
    private int right;
    private int bottom;
    
    public SpriteQuad(final TextureEntry entry, final IntRect bounds) {
        this.entry = entry;
        left = bounds.left;
        top = bounds.top;
        right = bounds.right;
        bottom = bounds.bottom;
    }
    
    /** Uploads this sprite quad to the GPU. */
    public void upload() {
        float[] texCoords = computeTexCoords();
        // GL reads this memory outside the Java heap, so it must be direct and in native byte
        // order; 8 floats take 32 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer fbuffer = buffer.asFloatBuffer();
        fbuffer.put(texCoords);
        // Rewinds so glBufferData reads from the first coordinate.
        fbuffer.position(0);

        final int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, fbuffer.capacity() * 4,
            fbuffer, GLES20.GL_STATIC_DRAW);
        // Unbinds so later array-buffer calls elsewhere do not write into this quad's buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        fbuffer.limit(0);
        bufferId = buffers[0];
    }
    
    /** Computes texture coordinates for this sprite. */
    private float[] computeTexCoords() {
        // Held as floats so the divisions below give fractions rather than truncated integers.
        final float width = entry.getWidth();
        final float height = entry.getHeight();
        // Pairs run (left,top), (left,bottom), (right,top), (right,bottom); with a 64x64 entry and
        // bounds 16,0,32,16 they are 0.25,0; 0.25,0.25; 0.5,0; 0.5,0.25.
        float[] texCoords = new float[8];
        texCoords[0] = left / width;
        texCoords[1] = top / height;
        texCoords[2] = texCoords[0];
        texCoords[3] = bottom / height;
        texCoords[4] = right / width;
        texCoords[5] = texCoords[1];
        texCoords[6] = texCoords[4];
        texCoords[7] = texCoords[3];
        return texCoords;
    }
    
    /** Gets the ID of the GPU buffer this quad uses. */
    public int getBufferId() {
        return bufferId;
    }
}
