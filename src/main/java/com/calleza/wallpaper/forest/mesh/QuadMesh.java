/*
 * Supplies one fixed quad to the Mesh base class: four vertices at ±0.5 on x and y with z 0, and
 * the indices that order them.
 */
package com.calleza.wallpaper.forest.mesh;

/**
 * Unit quad centred on the origin, drawn as one triangle strip. Callers translate it to a centre
 * and scale it by a size.
 */
public class QuadMesh extends Mesh {
    // left-top, left-bottom, right-top, right-bottom, the order of the sprite texture coordinates
    private static final float[] VERTICES = {
            -0.5f, 0.5f, 0f,
            -0.5f, -0.5f, 0f,
            0.5f, 0.5f, 0f,
            0.5f, -0.5f, 0f };

    /**
     * As a strip, 0,1,2 and 1,2,3 form the two triangles that cover the square, so the vertex
     * order must stay left-top, left-bottom, right-top, right-bottom.
     */
    private static final short[] INDICES = { 0, 1, 2, 3 };

    @Override
    public float[] getVertices() {
        return VERTICES;
    }

    @Override
    public short[] getIndices() {
        return INDICES;
    }
}
