/*
 * Reads this app's installed version code from the package manager.
 */
package com.belbefen.life.lifeplusplus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /**
     * The installed versionCode, 0 if unknown.
     */
    public static int getVisionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup's checked exception is turned into that 0 return.
            return 0;
        }
    }
}
