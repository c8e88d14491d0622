/*
 * Makes an activity's window full screen, which hides the status bar.
 */
package com.belbefen.life.lifeplusplus.utils;

import android.app.Activity;
import android.view.WindowManager;

public class StatuBarUtil {

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
