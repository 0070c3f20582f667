/*
 * Gives one shared object for reading and writing the default SharedPreferences; getInstance fills
 * the static prefs and editor on its first call, using that call's context, and later calls reuse
 * them.
 */
package com.albenia.carbuddy.Modules.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefManager {

    private static SharedPrefManager instance = new SharedPrefManager();
    private static SharedPreferences prefs;
    /**
     * A single editor shared by every caller; each save commits synchronously, which also writes
     * any other puts pending on it.
     */
    private static SharedPreferences.Editor editor;

    private SharedPrefManager() {

    }

    public static SharedPrefManager getInstance(Context context) {

        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        if (editor == null) {
            editor = prefs.edit();
        }
        return instance;
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * value is unboxed, so passing null throws NullPointerException.
     */
    public void saveInt(String key, Integer value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public boolean getFlag(String key) {

        return prefs.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Integer getInt(String key) {

        return prefs.getInt(key, -1); // return -1 for default value is not found
    }
}
