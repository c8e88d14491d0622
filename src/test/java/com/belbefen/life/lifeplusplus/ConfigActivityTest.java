/*
 * Drives the settings screen through its logout, clear-cache, about and feedback entries. The
 * first logout finishes the screen with result 1 and blanks the stored login; after the login
 * helper stores a new one, a second logout ends in a 请先登录 toast with the token left in place.
 * Clearing the cache is checked against real files in the Life++ download folder, before and after
 * the confirm button.
 */
package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class ConfigActivityTest extends LifeTestBase {
    private final LifeApplication app = LifeApplication.mInstance;

    /**
     * setup runs the activity through create, start and resume so its views are ready to click.
     */
    private ConfigActivity start() {
        return Robolectric.buildActivity(ConfigActivity.class, new Intent(app, ConfigActivity.class)).setup().get();
    }

    @Test
    public void logoutClearsLoginAndARefusedOneToasts() {
        ConfigActivity config = start();
        config.findViewById(R.id.tv_config_quit).performClick();
        waitFor(config::isFinishing);
        assertEquals(1, shadowOf(config).getResultCode());
        // Each default differs from the expected value, so these asserts pass only if the keys
        // were written, not merely absent.
        assertEquals("", SharePrefrenceUtil.getParam(app, "token", "x"));
        assertEquals(-1, (int) SharePrefrenceUtil.getParam(app, "userid", 0));
        assertEquals("", SharePrefrenceUtil.getParam(app, "nickname", "x"));
        assertEquals("", SharePrefrenceUtil.getParam(app, "head_image", "x"));

        login(1, "小明");
        ConfigActivity again = start();
        again.findViewById(R.id.tv_config_quit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // The token set by login stays, so this logout changed nothing stored.
        assertEquals("token-1", SharePrefrenceUtil.getParam(app, "token", ""));
    }

    @Test
    public void clearCacheAboutAndFeedback() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Life++");
        dir.mkdirs();
        Files.write(new File(dir, "p1.mp4").toPath(), new byte[]{1});
        Files.write(new File(dir, "v1.mp3").toPath(), new byte[]{2});
        ConfigActivity config = start();
        config.findViewById(R.id.tv_config_clear).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清除缓存吗?", shadowOf(dialog).getMessage().toString());
        // Showing the dialog deletes nothing yet; the files go only on confirm.
        assertEquals(2, dir.list().length);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, dir.list().length);
        // A second clear runs on an empty folder; after the main looper drains, the latest dialog
        // must no longer be showing.
        config.findViewById(R.id.tv_config_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        config.findViewById(R.id.tv_config_us).performClick();
        // getNextStartedActivity pops the started intents in order, so each click is checked
        // against its own start.
        assertEquals(AboutActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        config.findViewById(R.id.tv_config_response).performClick();
        assertEquals(SugestionsActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }
}
