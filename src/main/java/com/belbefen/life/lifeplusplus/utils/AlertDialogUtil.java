/*
 * Shows a two-button confirm dialog whose only effect on confirm is an empty message to the
 * caller's handler.
 */
package com.belbefen.life.lifeplusplus.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class AlertDialogUtil {

    /**
     * A confirm dialog: confirm sends what = -100 to the handler, cancel only closes it.
     */
    public static void showDialog(Context context, String title, String msg, final Handler handler) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The handler must not be null; it receives what -100 with no data, and
                        // its own handleMessage decides what confirming does.
                        handler.sendEmptyMessage(-100);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
