/*
 * Starts the system share chooser for text with an optional image attachment.
 */
package com.belbefen.life.lifeplusplus.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareMessageUtil {

    /**
     * Opens a share chooser with the text, and the image when imagePath names a file.
     */
    public static void shareMsg(Context context, String chooserTitle, String subject, String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File image = imagePath == null ? null : new File(imagePath);
        // A null path, a missing file or a directory all fall back to a plain-text share.
        if (image != null && image.isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
