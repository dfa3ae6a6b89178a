/*
 * Builds the large-screen descriptor list on the first getTextures call and returns that same
 * cached list afterwards; building it constructs each descriptor, which reads its atlas file.
 */
package com.calleza.wallpaper.forest.texture;

import java.util.ArrayList;
import java.util.List;

/** Sprite catalog for devices with large screens. */
class LargeScreenCatalog {
    private List<TextureDescriptor> textures;
    
    final List<TextureDescriptor> getTextures() {
        if (textures == null) {
            textures = new ArrayList<TextureDescriptor>();
            textures.add(new TextureDescriptor("fireflies", 64, 64));
            textures.add(new TextureDescriptor("mist", 512, 512, false));
        }
        
        return textures;
    }
}
