/*
 * Reads values from the app-private "l_sdk_config" preferences file, returning the given default
 * for any key that is missing.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the SDK's own preferences file.
 */
public class SharedPreUtil {
    private static final String FILE_NAME = "l_sdk_config";

    private static SharedPreferences preferences(Context context) {
        // Opened again on each call; the platform caches preference files by name.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        // Android throws ClassCastException if the key holds a value that is not an int.
        return preferences(context).getInt(key, defValue);
    }
}
