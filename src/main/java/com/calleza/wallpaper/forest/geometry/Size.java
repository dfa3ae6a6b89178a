/*
 * Mutable holder for an integer width and height with plain getters and setters.
 */
package com.calleza.wallpaper.forest.geometry;

/** Integer size. */
public class Size {
    private int width;
    private int height;
    
    /**
     * Both dimensions stay 0 until set.
     */
    public Size() {
        // NOP
    }
    
    public Size(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
    
    public int getWidth() {
        return width;
    }
    
    public void setWidth(final int width) {
        this.width = width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public void setHeight(final int height) {
        this.height = height;
    }
}
