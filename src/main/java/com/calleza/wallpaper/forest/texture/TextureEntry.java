/*
 * Runtime state for one texture built from a TextureDescriptor: it copies the file name, key, size
 * and smoothing flag, and holds the GL texture name that TextureManager sets after upload, 0
 * before then.
 */
package com.calleza.wallpaper.forest.texture;

/** A single sprite. */
public class TextureEntry {
    private int textureId;
    private boolean smooth = true;
    private String fileName;
    private String key;
    private int width;
    private int height;
    
    public TextureEntry(final TextureDescriptor textureDesc) {
        textureId = 0;
        fileName = textureDesc.getFileName();
        key = textureDesc.getKey();
        width = textureDesc.getWidth();
        height = textureDesc.getHeight();
        smooth = textureDesc.isSmooth();
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public boolean isSmooth() {
        return smooth;
    }
    
    public int getTextureId() {
        return textureId;
    }
    
    public void setTextureId(final int textureId) {
        this.textureId = textureId;
    }
}
