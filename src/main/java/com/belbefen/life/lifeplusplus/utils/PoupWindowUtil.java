/*
 * Keeps at most one popup window in a static field: getInstance builds it, replacing and closing
 * any earlier one, showPoupWinow places it and dismiss closes it.
 */
package com.belbefen.life.lifeplusplus.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Holds the one popup window.
 */
public class PoupWindowUtil {
    private static PopupWindow popupWindow;

    /**
     * Replaces the popup (closing the old one) with a new one showing content.
     */
    public static PopupWindow getInstance(View content, Drawable background, int animationStyle, boolean focusable,
                                          boolean outsideTouchable, int width, int height) {
        // Closes the previous popup first, so a replaced one does not stay on screen with no
        // reference left to close it.
        dismiss();
        popupWindow = new PopupWindow(content, width, height, focusable);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setOutsideTouchable(outsideTouchable);
        return popupWindow;
    }

    public static void showPoupWinow(View parent, int gravity, int x, int y) {
        // Only valid after getInstance has built a popup.
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public static void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
