/*
 * Mutable rectangle with four public float edges; the no-argument constructor leaves all of them
 * 0.
 */
package com.calleza.wallpaper.forest.geometry;

/** Float rect. */
public class FloatRect {
    public float left;
    public float top;
    public float right;
    public float bottom;
    
    public FloatRect() {
        // NOP
    }
    
    public FloatRect(final float left, final float top, final float right, 
            final float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
