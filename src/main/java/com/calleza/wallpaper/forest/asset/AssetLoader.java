/*
 * Static helpers that read files from the app's assets through the AssetManager of App's context:
 * plain bitmaps, folder listings, PNG textures under textures/, and the colon-separated atlas
 * files stored beside them. Texture and atlas loading share the textures/ prefix and a base name,
 * so one name such as "fireflies" resolves to textures/fireflies.png and textures/fireflies.txt.
 * Every IOException is logged under the AssetLoader tag and turned into a null or empty result
 * instead of being thrown.
 */
package com.calleza.wallpaper.forest.asset;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.calleza.wallpaper.forest.application.App;
import com.calleza.wallpaper.forest.geometry.IntRect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/** Utility to load assets. */
public class AssetLoader {
    /**
     * Returns null when the asset cannot be opened and also when BitmapFactory cannot decode its
     * data, so callers must check for null.
     */
    public static Bitmap loadBitmap(final String assetFile) {
        AssetManager assetManager = App.getAppContext().getAssets();
        Bitmap bitmap = null;
        InputStream istream = null;
        
        try {
            istream = assetManager.open(assetFile);
            bitmap = BitmapFactory.decodeStream(istream);
        } catch (IOException e) {
            Log.e("AssetLoader", "Error loading bitmap from: " + assetFile);
        } finally {
            IoUtil.close(istream);
        }
        
        return bitmap;
    }
    
    public static String[] listAssets(final String path) {
        AssetManager assetManager = App.getAppContext().getAssets();
        String[] fileList;
        
        try {
            // Gives entry names directly under path, not full paths; an IOException becomes an
            // empty array.
            fileList = assetManager.list(path);
        } catch (IOException e) {
            Log.e("AssetLoader", "Error listing files from: " + path);
            fileList = new String[0];
        }
        
        return fileList;
    }
    
    /** Loads a bitmap from the textures folder using the filename WITHOUT 
     *  an extension. */
    public static Bitmap loadTextureBitmap(final String fileName) {
        final String filePathPrefix = "textures/";
        final String fileExtension = ".png";
        InputStream inputStream = null;
        // For example "mist" resolves to textures/mist.png.
        String path = filePathPrefix + fileName + fileExtension;
        Bitmap bitmap = null;
        
        try {
            Context context = App.getAppContext();
            AssetManager assets = context.getAssets(); 
            inputStream = assets.open(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Turning off inScaled keeps the decoded bitmap at the file's own pixel size, so atlas
            // coordinates measured in file pixels stay valid.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            // A file that opens but does not decode throws, while a file that fails to open only
            // logs and returns null.
            if (bitmap == null) {
                throw new RuntimeException("Error decoding bitmap " + fileName);
            }

        } catch (IOException e) {
            Log.e("AssetLoader", "Error loading file " + fileName + ".");
        } finally {
            IoUtil.close(inputStream);
        }
        
        return bitmap;
    }
    
    /** Loads an atlas file; returns null if it cannot be read. */
    public static Map<String, IntRect> loadAtlasRegions(final String fileName) {
        final String filePathPrefix = "textures/";
        final String fileExtension = ".txt";
        InputStream istream = null;
        BufferedReader reader = null;
        String line;
        String path = filePathPrefix + fileName + fileExtension;
        Map<String, IntRect> regions = new HashMap<String, IntRect>();
        
        try {
            Context context = App.getAppContext();
            AssetManager assets = context.getAssets(); 
            istream = assets.open(path);
            reader = new BufferedReader(new InputStreamReader(istream));

            // Each line has the form name:left:top:width:height and needs at least five fields,
            // the last four parseable as integers; fields past the fifth are ignored.
            while ((line = reader.readLine()) != null) {
                String[] tokens = line.split(":");
                String name = tokens[0];
                final int left = Integer.valueOf(tokens[1]);
                final int top = Integer.valueOf(tokens[2]);
                final int width = Integer.valueOf(tokens[3]);
                final int height = Integer.valueOf(tokens[4]);
                // Width and height turn into right and bottom edges: "leaf:10:20:30:40" gives
                // IntRect(10, 20, 40, 60).
                final int right = left + width;
                final int bottom = top + height;
                
                // A repeated name overwrites the earlier region.
                regions.put(name, new IntRect(left, top, right, bottom));
            }
        } catch (IOException e) {
            Log.e("AssetLoader", "Error loading file " + fileName + ".");
            return null;
        } finally {
            // Closing the reader also closes the wrapped asset stream.
            IoUtil.close(reader);
        }
        
        return regions;
    }
}
