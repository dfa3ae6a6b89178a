/*
 * Pairs an atlas region name with its pixel bounds, copied field by field in the constructor;
 * getBounds returns a new IntRect on each call, so callers may change it without affecting the
 * region.
 */
package com.calleza.wallpaper.forest.texture;

import com.calleza.wallpaper.forest.geometry.IntRect;

/** A named region of a texture atlas. */
public class AtlasRegion {
    private String name;
    private int left;
    private int top;
    private int right;
    private int bottom;
    
    public AtlasRegion(final String name, final IntRect bounds) {
        this.name = name;
        left = bounds.left;
        top = bounds.top;
        right = bounds.right;
        bottom = bounds.bottom;
    }
    
    public String getName() {
        return name;
    }
    
    public IntRect getBounds() {
        return new IntRect(left, top, right, bottom);
    }
}
