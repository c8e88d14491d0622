/*
 * Stores and reads login and settings values in the app's private preferences, choosing the typed
 * getter or setter from the runtime class of the argument.
 */
package com.belbefen.life.lifeplusplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file; values are typed (Integer, Boolean, else String) by the class of the default or of the value.
 */
public class SharePrefrenceUtil {
    private static final String FILE_NAME = "life_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Any default that is neither Integer nor Boolean is cast to String here, so a Long
        // default fails with ClassCastException, while a null default reads a string or null.
        return sp.getString(key, (String) defaultValue);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory copy at once, so a getParam right after sees the value, and
        // writes to disk in the background.
        editor.apply();
    }
}
