package com.calleza.wallpaper.forest.mesh;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Class to represent geometric shapes described by vertex and index lists
 */


public abstract class Mesh {
    /**
     * Both ids stay 0 until upload() has run.
     */
    private int vertexBufferId;
    private int indexBufferId;

    // uploads the mesh to the graphics card
    public void upload() {
        // Must run on the GL thread with a current context. Each call generates new buffers and
        // overwrites the stored ids.
        uploadVertices();
        uploadIndices();
    }

    // uploads the vertices to the graphics card
    private void uploadVertices() {
        // get the vertices
        float[] vertices = getVertices();

        // allocate memory for the vertices
        ByteBuffer vertexBuf = ByteBuffer.allocateDirect(vertices.length * 4);

        // use the device hardware's native byte order
        vertexBuf.order(ByteOrder.nativeOrder());

        // create a floating point buffer from the ByteBuffer
        FloatBuffer vertexBuffer = vertexBuf.asFloatBuffer();

        // add the coords to the FloatBuffer
        vertexBuffer.put(vertices);

        // set the buffer to read the first coordinate
        vertexBuffer.position(0);

        // glBufferData takes a size in bytes, 4 per float. For example, 12 floats upload 48 bytes.
        // GL reads the data in native byte order from a direct buffer.
        int[] bufferId = new int[1];

        // create vertex buffer
        GLES20.glGenBuffers(1, bufferId, 0);

        // bind the vertex buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId[0]);

        // set the vertex buffer data
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4,
                vertexBuffer, GLES20.GL_STATIC_DRAW);

        // unbind vertex buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // record the id of the vertex buffer
        vertexBufferId = bufferId[0];

        // reset the buffer
        vertexBuffer.limit(0);
    }

    // uploads the indices to the graphics card
    private void uploadIndices() {
        // get the indices
        short[] indices = getIndices();

        // allocate memory for the indices
        ByteBuffer indexBuf = ByteBuffer.allocateDirect(indices.length * 2);

        // use the device hardware's native byte order
        indexBuf.order(ByteOrder.nativeOrder());

        // create a short buffer from the ByteBuffer
        ShortBuffer indexBuffer = indexBuf.asShortBuffer();

        // add the indices to the ShortBuffer
        indexBuffer.put(indices);

        // set the buffer to read the first index
        indexBuffer.position(0);

        // Indices take 2 bytes each, matching GL_UNSIGNED_SHORT in draw calls. For example, 4
        // indices take 8 bytes.
        int[] bufferId = new int[1];

        // create index buffer
        GLES20.glGenBuffers(1, bufferId, 0);

        // bind the index buffer
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferId[0]);

        // set the index buffer data
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                indexBuffer.capacity() * 2,
                indexBuffer, GLES20.GL_STATIC_DRAW);

        // unbind index buffer
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        // This stays 0 until this point, so drawing before upload() binds no buffer.
        indexBufferId = bufferId[0];

        // reset the buffer
        indexBuffer.limit(0);
    }

    // gets the id of the vertex buffer
    public int getVertexBufferId() {
        return vertexBufferId;
    }

    // gets the id of the index buffer
    public int getIndexBufferId() {
        return indexBufferId;
    }

    // the mesh vertices
    public abstract float[] getVertices();

    // the mesh indices
    public abstract short[] getIndices();
}
