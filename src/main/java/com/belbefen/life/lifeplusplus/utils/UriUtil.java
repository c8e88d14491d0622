package com.belbefen.life.lifeplusplus.utils;

import android.content.Context;
import android.net.Uri;

public class UriUtil {

    /**
     * The android.resource:// URI of a raw resource.
     */
    public static Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
    }
}
