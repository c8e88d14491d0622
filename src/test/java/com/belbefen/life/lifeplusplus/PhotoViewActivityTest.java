/*
 * Opens PhotoViewActivity with a "view_img" URL and checks that the image is loaded from the stub
 * server. With no URL, it checks for the toast and the app logo shown instead.
 */
package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PhotoViewActivityTest extends LifeTestBase {

    private static ImageView start(String img) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class).putExtra("view_img", img);
        return Robolectric.buildActivity(PhotoViewActivity.class, i).setup().get().findViewById(R.id.pv_photo_view);
    }

    private static Bitmap bitmap(ImageView v) {
        // Returns null while the drawable is not a bitmap, so waitFor keeps polling until the
        // image is set.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    @Test
    public void showsTheImage() {
        ImageView pv = start("http://localhost:8080/files/post1.png");
        waitFor(() -> bitmap(pv) != null);
        // Only the aspect ratio is compared, 96 by 64 being 1.5 within 0.02. Any scaling that
        // keeps the proportions therefore passes.
        assertEquals(96 / 64.0, bitmap(pv).getWidth() / (double) bitmap(pv).getHeight(), 0.02);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noImageToastsAndShowsTheLogo() {
        ImageView pv = start(null);
        assertEquals("暂无大图...", ShadowToast.getTextOfLatestToast());
        Bitmap logo = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.mipmap.logo);
        // sameAs compares the pixels, not the object.
        assertTrue(logo.sameAs(bitmap(pv)));
    }
}
