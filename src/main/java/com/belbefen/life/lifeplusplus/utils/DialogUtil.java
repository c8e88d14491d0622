package com.belbefen.life.lifeplusplus.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogUtil {

    public interface OnDialogCreateLisitener {
        void onCreat(View dialogView);
    }

    /**
     * Shows and returns a progress dialog with the text.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.show();
        return dialog;
    }

    public static void dilogDismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Inflates the layout (with root for its layout params) into a dialog of the style, hands the view to the listener,
     * shows and returns the dialog. cancelable lets the back key close it.
     */
    public static Dialog createDialog(Context context, int layoutId, int style, ViewGroup root, boolean canceledOnTouchOutside,
                                      boolean cancelable, OnDialogCreateLisitener lisitener) {
        Dialog dialog = new Dialog(context, style);
        View view = LayoutInflater.from(context).inflate(layoutId, root, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        lisitener.onCreat(view);
        dialog.show();
        return dialog;
    }
}
