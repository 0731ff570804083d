/*
 * Static wrappers over the default SharedPreferences of the given context, with one getter and one
 * setter per value type. Each setter commits with apply, so the value is visible in memory at once
 * and reaches disk later. Each getter falls back to a default when the key is absent.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes values in the app's default shared preferences.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setSharedPreferences(Context context, String key, long value) {
        getPref(context).edit().putLong(key, value).apply();
    }

    /**
     * An absent key reads as 0, so a caller cannot tell a key that was never written from a stored
     * zero.
     */
    public static long getSharedPreferencesLong(Context context, String key) {
        return getPref(context).getLong(key, 0);
    }

    public static void setSharedPreferencesInt(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    public static int getSharedPreferencesInt(Context context, String key) {
        return getPref(context).getInt(key, 0);
    }

    /**
     * This boolean overload shares its name with the long setter and delegates, so both names
     * write the same key in the same way.
     */
    public static void setSharedPreferences(Context context, String key, boolean value) {
        setSharedPreferencesBoolean(context, key, value);
    }

    public static void setSharedPreferencesBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getSharedPreferencesBoolean(Context context, String key, boolean defValue) {
        return getPref(context).getBoolean(key, defValue);
    }
}
