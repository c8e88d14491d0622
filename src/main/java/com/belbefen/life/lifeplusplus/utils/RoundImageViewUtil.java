/*
 * Loads an image URL into a RoundImageView through Glide as a center-cropped bitmap.
 */
package com.belbefen.life.lifeplusplus.utils;

import com.belbefen.life.lifeplusplus.customview.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class RoundImageViewUtil {

    public static void loadImageViewTarget(String url, RoundImageView imageView) {
        // The application context keeps the request from being tied to the activity's lifecycle.
        Glide.with(imageView.getContext().getApplicationContext()).load(url).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(imageView));
    }
}
