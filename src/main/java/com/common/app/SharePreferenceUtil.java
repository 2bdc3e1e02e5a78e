/*
 * Static getters and setters over one private preferences file, opened through MyApplication's
 * instance, so they work only after its onCreate has run.
 */
package com.common.app;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings, in one preferences file. */
public class SharePreferenceUtil {

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("lija", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is readable from memory at
        // once.
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
