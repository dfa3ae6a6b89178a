/*
 * Builds and owns the texture registry: loadEntries turns the selector's descriptors into
 * TextureEntry objects plus one SpriteQuad per atlas region, and uploadTextures then sends each
 * texture's pixels and each quad's coordinates to the GPU. Calls must go in that order, with the
 * upload on a thread holding a current GL context; lookups by key or region name work once
 * loadEntries has run. Pixels travel from an asset bitmap through an ARGB-to-RGBA byte reorder
 * into glTexImage2D.
 */
package com.calleza.wallpaper.forest.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.calleza.wallpaper.forest.application.App;
import com.calleza.wallpaper.forest.asset.AssetLoader;
import com.calleza.wallpaper.forest.asset.GlErrorChecker;

import java.nio.Buffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Manages sprites. */
public class TextureManager {
    /**
     * These three collections stay null until loadEntries runs.
     */
    private List<TextureEntry> sprites;
    private Map<String, TextureEntry> spritesByKey;
    private Map<String, SpriteQuad> regionsByName;
    
    public TextureManager() {
        // NOP
    }
    
    /** Retrieves texture entry descriptors from the texture set selector. */
    public void loadEntries() {
        List<TextureDescriptor> textureDescs = App.getTextureSetSelector().getTextures();
        sprites = new ArrayList<TextureEntry>(textureDescs.size());
        spritesByKey = new HashMap<String, TextureEntry>(textureDescs.size());
        // 256 only presizes the map.
        regionsByName = new HashMap<String, SpriteQuad>(256);
        
        for (TextureDescriptor desc : textureDescs) {
            TextureEntry sprite = new TextureEntry(desc);
            sprites.add(sprite);
            // A repeated key replaces the earlier entry in this map, though both stay in the
            // sprites list.
            spritesByKey.put(desc.getKey(), sprite);
            
            for (AtlasRegion region : desc.getRegions()) {
                SpriteQuad spriteQuad = new SpriteQuad(sprite, 
                        region.getBounds());
                // Region names are shared across all textures, so a name found in two atlases
                // keeps only the quad added later.
                regionsByName.put(region.getName(), spriteQuad);
            }
        }
    }
    
    /** Uploads textures to the GPU. */
    public void uploadTextures() {
        for (TextureEntry sprite : sprites) {
            // Each returned GL texture name is stored on its entry for later binding.
            int textureId = loadTexture(sprite.getFileName(), sprite.isSmooth());
            sprite.setTextureId(textureId);
        }
        
        // Every quad gets its own array buffer.
        for (SpriteQuad quad : regionsByName.values()) {
            quad.upload();
        }
    }
    
    /** Loads a texture onto the GPU. */
    public int loadTexture(final String resourceName, final boolean smooth) {
        // loadTextureBitmap returns null when the file cannot be opened, so the PNG must exist.
        Bitmap bitmap = AssetLoader.loadTextureBitmap(resourceName);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int[] pixels = readPixels(bitmap);  
        Buffer buffer = toNativeBuffer(pixels);
        // The pixels are already copied into the int array, so the bitmap's memory can be freed
        // before the GL calls.
        bitmap.recycle();

        final int[] handles = new int[1];
        GLES20.glGenTextures(1, handles, 0);

        // GL never returns 0 as a texture name, so 0 signals that none was created.
        if (handles[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handles[0]);

        // Smoothed textures sample mipmaps, which are generated after glTexImage2D below;
        // unsmoothed ones use nearest sampling for crisp pixels and need no mipmaps.
        if (smooth) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, 
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, 
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        } else {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, 
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, 
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        }

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, 
                GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, 
                GLES20.GL_REPEAT);

        // RGBA with unsigned bytes matches the byte order toNativeBuffer produces.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, 
                height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        if (smooth) {
            GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);
            // Must follow glTexImage2D, since mipmaps derive from level 0; without them the mipmap
            // min filter leaves the texture incomplete.
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        
        // Logs at most one pending GL error from the calls above.
        GlErrorChecker.checkGlError();
        buffer.limit(0);
        System.gc();
        
        return handles[0]; 
    }
    
    /** Converts ARGB pixels to RGBA byte order for the current platform. */
    private Buffer toNativeBuffer(int[] pixels) {
        // On little-endian memory an int is stored low byte first, so ARGB 0x80FF4020 becomes
        // 0x802040FF, whose bytes read FF 40 20 80, which is R, G, B, A.
        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            for (int i = pixels.length - 1; i >= 0; i--) {
                final int c = pixels[i];
                pixels[i] = c & (255 << 24) | (c & 0xFF) << 16 | (c >> 8 & 0xFF) << 8 | c >> 16 & 0xFF;
            }
        } else {
            for (int i = pixels.length - 1; i >= 0; i--) {
                final int c = pixels[i];
                // On big-endian memory the alpha byte rotates to the bottom: 0x80FF4020 becomes
                // 0xFF402080, again stored as FF 40 20 80.
                pixels[i] = (c >>> 24) | c << 8;
            }
        }
        
        // The input array is changed in place and wrapped without copying.
        return IntBuffer.wrap(pixels);
    }
    
    private int[] readPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels fills packed ARGB ints row by row from the top-left, with a stride equal to
        // the width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
    
    public SpriteQuad findRegion(final String name) {
        // Returns null for an unknown name.
        return regionsByName.get(name);
    }
    
    public TextureEntry findEntry(final String key) {
        return spritesByKey.get(key);
    }
}
