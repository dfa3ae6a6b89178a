/*
 * Picks one of two texture catalogs once, during construction, from the default display's pixel
 * size, then hands out that catalog's descriptors on each getTextures call. The size query goes
 * through App's context, so the app must be set up before construction. Both catalogs are created
 * up front, but each builds its descriptor list only when first asked.
 */
package com.calleza.wallpaper.forest.texture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.calleza.wallpaper.forest.application.App;

import java.util.List;

/** Selects a texture set based on screen metrics. */
public class TextureSetSelector {
    // 0 selects the large screen catalog, 1 the small screen catalog.
    private int screenSizeClass = 0;
    private LargeScreenCatalog largeScreenCatalog;
    private SmallScreenCatalog smallScreenCatalog;
    
    @SuppressLint("NewApi")
    public TextureSetSelector() {
        largeScreenCatalog = new LargeScreenCatalog();
        smallScreenCatalog = new SmallScreenCatalog();
        WindowManager windowManager = (WindowManager) App.getAppContext().
                getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int pixelWidth;
        int pixelHeight;
        
        try {
            Point point = new Point();
            // getSize can throw NoSuchMethodError where the platform lacks it, and the catch falls
            // back to the older width and height getters.
            display.getSize(point);
            pixelWidth = point.x;
            pixelHeight = point.y;
        } catch (NoSuchMethodError e) {
            // Display.getSize() is missing on older platforms
            pixelWidth = display.getWidth(); 
            pixelHeight = display.getHeight();  
        }
        
        // Small only when both sides are under 1024: 800x480 is small, while 720x1280 is large
        // because its height reaches 1024.
        if (pixelWidth < 1024 && pixelHeight < 1024) {
            screenSizeClass = 1;
        } else {
            screenSizeClass = 0;
        }
    }
    
    public List<TextureDescriptor> getTextures() {
        List<TextureDescriptor> textures;
        
        switch (screenSizeClass) {
            case 0:
                textures = largeScreenCatalog.getTextures();
                break;
                
            case 1:
                textures = smallScreenCatalog.getTextures();
                break;
                
            // Any other value falls back to the small catalog.
            default:
                textures = smallScreenCatalog.getTextures();
        }
        
        return textures;
    }
}
