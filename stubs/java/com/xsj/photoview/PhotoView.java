package com.xsj.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for com.xsj.photoview.PhotoView, which is not served: it hands everything on to
 * uk.co.senab.photoview.PhotoView (com.github.chrisbanes.photoview:library:1.2.4).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
