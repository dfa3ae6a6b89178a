/*
 * Holds one process-wide float scale, 1.0 until set; volatile makes a value written on one thread
 * visible to readers on others.
 */
package com.calleza.wallpaper.forest.asset;

/** Globally shared scale factor. */
public class GlobalScale {
    private static volatile float scale = 1.0f;
    
    public static float getScale() {
        return scale;
    }
    
    public static void setScale(final float scale) {
        GlobalScale.scale = scale;
    }
}
