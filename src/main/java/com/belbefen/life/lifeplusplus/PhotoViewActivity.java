/*
 * Shows one image in a zoomable PhotoView. The source comes from the "view_img" extra, and Glide
 * decodes it into a bitmap that a SimpleTarget sets on the view. An empty or missing extra shows a
 * toast and puts the app logo in the view.
 */
package com.belbefen.life.lifeplusplus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belbefen.life.lifeplusplus.utils.ScreenUtil;
import com.belbefen.life.lifeplusplus.utils.ToastUtil;
import com.xsj.photoview.PhotoView;

/**
 * 大图页面
 */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        init(getIntent().getStringExtra("view_img"));
    }

    private void init(String src) {
        final PhotoView pv_photo_view = (PhotoView) findViewById(R.id.pv_photo_view);
        // Glide delivers the bitmap to this target on the main thread, and a null bitmap leaves
        // the view unchanged.
        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                if (bitmap != null) {
                    pv_photo_view.setImageBitmap(bitmap);
                }
            }
        };
        // The whole image is scaled to fit a square of screen width by screen width. The scaled
        // result goes to the disk cache.
        Glide.with(this).load(src).asBitmap().fitCenter().override(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenWidth(this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
        // Glide is still asked to load an empty source. The logo set here is overwritten only if
        // that load delivers a bitmap.
        if (TextUtils.isEmpty(src)) {
            ToastUtil.toast(this, "暂无大图...");
            pv_photo_view.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.logo));
        }
    }
}
