/*
 * Keeps each font asset loaded at most once per process, keyed by its asset path.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(AssetManager assetManager, String filename) {

        // Locking the map makes check, create and put one step, so two threads cannot both create
        // the same font.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(filename)) {
                Typeface typeface = Typeface.createFromAsset(assetManager, filename);
                typefaceCache.put(filename, typeface);
            }
            return typefaceCache.get(filename);
        }
    }

}
