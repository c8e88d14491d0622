/*
 * Drives the plan detail screen through Robolectric with the server's data. The tests check the
 * shown plan fields, the share chooser, the edit popup that joins or leaves a plan, the Go button
 * that downloads parts and starts the player, and the unbinding from the download service on
 * close. detail and detailController build the screen from a VEDIO_ID extra; text, edit and del
 * read the views the assertions compare. The tests rely on state that their own steps change: Go
 * on plan 3 turns its delete entry from add to cancel, and deleting plan 1 turns it from cancel to
 * add.
 */
package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.entity.JoinUser;
import com.belbefen.life.lifeplusplus.entity.VedioPart;
import com.belbefen.life.lifeplusplus.rxjava.RxBus;
import com.belbefen.life.lifeplusplus.vedio.DownLoadService;
import com.belbefen.life.lifeplusplus.vedio.VedioDetailActivity;
import com.belbefen.life.lifeplusplus.vedio.VedioShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class VedioDetailActivityTest extends LifeTestBase {

    /** The detail screen of a plan, as a plan row starts it, once the server's detail is shown. */
    static VedioDetailActivity detail(int vedioId) {
        return detailController(vedioId).get();
    }

    static ActivityController<VedioDetailActivity> detailController(int vedioId) {
        ActivityController<VedioDetailActivity> c = Robolectric.buildActivity(VedioDetailActivity.class,
                new Intent(LifeApplication.mInstance, VedioDetailActivity.class).putExtra("VEDIO_ID", vedioId)).setup();
        // waitFor polls until the life-add line ends in "/次", as "生命值 1/次" does for plan 3, so
        // callers get the filled-in screen.
        waitFor(() -> text(c.get(), R.id.tv_vedio_detail_lifeadd).endsWith("/次"));
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the edit popup and returns its content. */
    private static PopupWindow edit(Activity d) {
        d.findViewById(R.id.ib_detail_edit).performClick();
        // The popup is looked up on the application's shadow, which records the latest PopupWindow
        // shown, and it must already be showing after the click.
        PopupWindow p = shadowOf(LifeApplication.mInstance).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p;
    }

    private static String del(PopupWindow p) {
        return ((TextView) p.getContentView().findViewById(R.id.tv_do_del)).getText().toString();
    }

    @Test
    public void showsPlanSharesAndGoesToPlayerOnEachGo() throws Exception {
        ActivityController<VedioDetailActivity> c = detailController(3);
        VedioDetailActivity d = c.get();
        assertEquals("腿部活动", text(d, R.id.tv_detail_title));
        assertEquals("促进下肢血液循环。", text(d, R.id.tv_vedio_detail_brief));
        assertEquals("站起来，动起来", text(d, R.id.tv_vedio_detail_slogan));
        assertEquals("时长 3分钟", text(d, R.id.tv_vedio_detail_durition));
        assertEquals("生命值 1/次", text(d, R.id.tv_vedio_detail_lifeadd));
        assertEquals("已做0次", text(d, R.id.tv_vedio_detail_donum));
        assertEquals("原地踏步", ((VedioPart) ((GridView) d.findViewById(R.id.mgv_vedio_detail)).getAdapter().getItem(0)).getTitle());
        ListView recent = d.findViewById(R.id.mlv_vedio_detail);
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals("老王", ((JoinUser) recent.getAdapter().getItem(0)).getNickname());

        PopupWindow p = edit(d);
        // The delete entry reads "添加动作系列" while the user has not joined plan 3; after Go it reads
        // "取消动作系列" further down.
        assertEquals("添加动作系列", del(p));
        p.getContentView().findViewById(R.id.tv_do_share).performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text is wrapped in a chooser, and its end carries the plan id 3 and the
        // stored user id 1.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith("vedioid=3&userid=1"));

        allowDownload();
        List<Object> bus = new ArrayList<>();
        // Integer bus posts are collected only around the Go tap, so the list shows that exactly
        // one -2 is posted for it.
        Subscription s = RxBus.getInstance().tObservable(Integer.class).subscribe(bus::add);
        d.findViewById(R.id.ll_vedio_detail_go).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        s.unsubscribe();
        assertEquals(List.of(-2), bus);
        Intent play = shadowOf(d).getNextStartedActivity();
        assertEquals(VedioShowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("vedioId", 0));
        assertEquals(0, play.getIntExtra("loop_num", -1));
        List<VedioPart> parts = (List<VedioPart>) play.getSerializableExtra("vedioparts");
        assertEquals("原地踏步", parts.get(0).getTitle());
        // Downloads are named by plan and URL. For plan 3 the prefix is Downloads/Life++/v3v,
        // followed by the hashCode of the file or voice URL and the extension, and their bytes
        // must equal the served files.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Life++/v3v";
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/p5.mp4").toPath()),
                Files.readAllBytes(new File(dir + parts.get(0).getFileUrl().hashCode() + ".mp4").toPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/v2.mp3").toPath()),
                Files.readAllBytes(new File(dir + parts.get(0).getVoices().get(0).getVoice_url().hashCode() + ".mp3").toPath()));
        // After a new intent on the same screen, the second Go again starts the player, this time
        // with one part in vedioparts.
        c.newIntent(new Intent(d, VedioDetailActivity.class));
        Thread.sleep(3000); // Go takes one tap in 3 s of real time
        d.findViewById(R.id.ll_vedio_detail_go).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals(1, ((List<?>) shadowOf(d).getNextStartedActivity().getSerializableExtra("vedioparts")).size());
        // A freshly built screen shows that Go joined plan 3.
        p = edit(detail(3));
        assertEquals("取消动作系列", del(p));
        p.dismiss();
    }

    /** Grants storage and lets a bind reach DownLoadService. */
    private static void allowDownload() {
        LifeApplication app = LifeApplication.mInstance;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A bind to DownLoadService is then answered with the binder of a service instance that
        // Robolectric has set up.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
                Robolectric.setupService(DownLoadService.class).onBind(null));
    }

    @Test
    public void closedDuringTheDownloadTheScreenUnbinds() {
        ActivityController<VedioDetailActivity> c = detailController(3);
        allowDownload();
        c.get().findViewById(R.id.ll_vedio_detail_go).performClick();
        // The wait holds once the screen has bound to the download service; destroying the screen
        // must then leave no bound connection.
        waitFor(() -> !shadowOf(LifeApplication.mInstance).getBoundServiceConnections().isEmpty());
        c.pause().stop().destroy();
        assertTrue(shadowOf(LifeApplication.mInstance).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void editPopupRemovesJoinedPlanAndAddAsksStorage() {
        // Plan 1 starts out joined, so the delete entry reads cancel, and tapping it removes the
        // join.
        VedioDetailActivity d = detail(1);
        PopupWindow p = edit(d);
        assertEquals("取消动作系列", del(p));
        List<Object> bus = new ArrayList<>();
        Subscription s = RxBus.getInstance().tObservable(Integer.class).subscribe(bus::add);
        p.getContentView().findViewById(R.id.tv_do_del).performClick();
        waitFor(d::isFinishing);
        s.unsubscribe();
        // Deleting posts -6 on the bus, finishes the screen and shows the success toast.
        assertEquals(List.of(-6), bus);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());

        VedioDetailActivity again = detail(1);
        p = edit(again);
        assertEquals("添加动作系列", del(p));
        // Adding starts with a storage request: the popup closes and WRITE_EXTERNAL_STORAGE is
        // asked with request code 0, before storageDenials runs its checks on this screen.
        p.getContentView().findViewById(R.id.tv_do_del).performClick();
        assertFalse(p.isShowing());
        assertEquals(0, shadowOf(again).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
        storageDenials(again);
    }
}
