/*
 * Mutable rectangle with four public int edges; for atlas regions right is left plus width and
 * bottom is top plus height.
 */
package com.calleza.wallpaper.forest.geometry;

/** Integer rect. */
public class IntRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    
    public IntRect() {
        // NOP
    }
    
    public IntRect(final int left, final int top, final int right, 
            final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
