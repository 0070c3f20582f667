/*
 * Sets fonts from the app's assets on text views: each method gets its Typeface through
 * TypefaceCache, so each font file is read once per process, then applies it to the given view.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class FontUtils {

    public static void applyGoboldBold(AssetManager assetManager, View view) {
        // The font is loaded even when view is null; a non-null view must be a TextView or the
        // cast throws ClassCastException.
        Typeface tf = TypefaceCache.loadTypeface(assetManager,
                "fonts/Gobold_Bold.ttf");
        if (view != null) {
            ((TextView) view).setTypeface(tf);
        }
    }

    public static void applyRobotoBlack(AssetManager assetManager, View view) {
        Typeface tf = TypefaceCache.loadTypeface(assetManager,
                "fonts/Roboto_Black.ttf");
        if (view != null) {
            ((TextView) view).setTypeface(tf);
        }
    }

    public static void applyRobotoBoldStyle(AssetManager assetManager, View view) {
        Typeface tf = TypefaceCache.loadTypeface(assetManager,
                "fonts/Roboto_Regular.ttf");
        // Uses the regular face with the BOLD style flag, so the platform renders a bold variant
        // of Roboto_Regular rather than loading a separate bold file.
        if (view != null) {
            ((TextView) view).setTypeface(tf,Typeface.BOLD);
        }
    }

    public static void applyRobotoRegular(AssetManager assetManager, View view) {
        Typeface tf = TypefaceCache.loadTypeface(assetManager,
                "fonts/Roboto_Regular.ttf");
        if (view != null) {
            ((TextView) view).setTypeface(tf);
        }
    }
    public static void applyRobotoMedium(AssetManager assetManager, View view) {
        Typeface tf = TypefaceCache.loadTypeface(assetManager,
                "fonts/Roboto_Medium.ttf");
        if (view != null) {
            ((TextView) view).setTypeface(tf);
        }
    }
}
