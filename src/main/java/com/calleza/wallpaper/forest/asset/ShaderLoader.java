/*
 * Reads a raw resource, such as shader source, into one string through App's context, line by
 * line.
 */
package com.calleza.wallpaper.forest.asset;

import android.util.Log;

import com.calleza.wallpaper.forest.application.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Utility to load shaders. */
public class ShaderLoader {
    public static String readResourceText(final int resourceId) {
        BufferedReader br = null;
        InputStream istream;
        String string;
        StringBuilder sb = new StringBuilder();
        
        try {
            istream = App.getAppContext().getResources().openRawResource(resourceId);
            br = new BufferedReader(new InputStreamReader(istream));
                        
            while ((string = br.readLine()) != null) {
                // readLine strips line endings, so each line gets '\n' back; non-empty output
                // always ends in a newline and CRLF input comes out as LF.
                sb.append(string + '\n');
            }
        } catch (IOException e) {
            // On a read error the text read so far is still returned, possibly an empty string.
            Log.e("ShaderLoader", "Error loading resource id " + resourceId + ".");
        } finally {
            if (br != null) {
                try {
                    // Closing the reader also closes the resource stream.
                    br.close();
                } catch (IOException e) {
                    Log.e("ShaderLoader", "Error closing stream.");
                }
            }
        }
        
        return sb.toString();
    }
}
