/*
 * Closes any Closeable without throwing, so callers can close streams in finally blocks without
 * extra checks.
 */
package com.calleza.wallpaper.forest.asset;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/** Utility to close streams. */
public class IoUtil {
    /**
     * Closes quietly. A null argument is ignored and a failure is only logged.
     */
    public static void close(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        
        try {
            closeable.close();
        } catch (IOException e) {
            // The exception is dropped, so the caller never learns that the close failed.
            Log.e("IoUtil", "Error closing stream.");
        }
    }
}
