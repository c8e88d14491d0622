/*
 * Logs at error level, turning any message, null included, into text.
 */
package com.belbefen.life.lifeplusplus.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
