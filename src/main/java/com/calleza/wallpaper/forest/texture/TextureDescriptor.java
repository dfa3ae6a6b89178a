/*
 * Describes one texture: its asset base name, lookup key, declared pixel size, filtering choice,
 * and the named atlas regions read during construction from textures/<fileName>.txt. The two
 * shorter constructors reuse the file name as the key, and the three-argument one also defaults
 * smoothing to true. Since the constructor performs asset I/O, App's context must be ready before
 * any descriptor is built.
 */
package com.calleza.wallpaper.forest.texture;

import com.calleza.wallpaper.forest.asset.AssetLoader;
import com.calleza.wallpaper.forest.geometry.IntRect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Descriptor for a certain sprite. */
public class TextureDescriptor {
    private String fileName;
    private String key;
    private int width;
    private int height;
    private boolean smooth;
    private List<AtlasRegion> regions;
    
    public TextureDescriptor(final String fileName, final int width, 
            final int height) {
        this(fileName, fileName, width, height, true);
    }
    
    public TextureDescriptor(final String fileName, final int width, 
            final int height, final boolean smooth) {
        this(fileName, fileName, width, height, smooth);
    }
    
    public TextureDescriptor(final String fileName, final String key, 
            final int width, final int height, final boolean smooth) {
        this.fileName = fileName;
        this.key = key;
        this.width = width;
        this.height = height;
        this.smooth = smooth;
        // A capacity of 64 only presizes the list; more regions still fit.
        regions = new ArrayList<AtlasRegion>(64);
        loadRegions(fileName);
    }
    
    /** Loads region info from an atlas. */
    private void loadRegions(final String fileName) {
        // The atlas for fileName must load, as the returned map is iterated directly; being a
        // HashMap, it yields regions in no fixed order.
        Map<String, IntRect> atlasRegions = AssetLoader.loadAtlasRegions(fileName);
        
        for (Map.Entry<String, IntRect> entry : atlasRegions.entrySet()) {
            regions.add(new AtlasRegion(entry.getKey(), entry.getValue()));
        }
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public List<AtlasRegion> getRegions() {
        return regions;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public String getKey() {
        return key;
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
}
