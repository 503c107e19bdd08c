/*
 * Writes debug lines to logcat under the tag "FloatView".
 */
package com.EldaLio.module.point;

import android.util.Log;

public class FloatUtil {

    public static void ShowLog(String msg) {
        Log.d("FloatView", msg);
    }
}
