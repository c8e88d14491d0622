/*
 * Exercises MainActivity's three tabs, its title-bar buttons, the update download and the first
 * tab's plan list, all against the stub server. start() builds the activity and waits until the
 * plan list has more than one row. Checks go through Robolectric shadows: started intents, alert
 * dialogs, permission requests and bound services. Server state is changed by blocking service
 * calls, and PostBiz().postMessage with a negative code then makes the first tab reload so the
 * change shows up.
 */
package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.customview.MyListView;
import com.belbefen.life.lifeplusplus.fragment.ActivityFragment;
import com.belbefen.life.lifeplusplus.fragment.DiscoveryFragment;
import com.belbefen.life.lifeplusplus.fragment.MineFragment;
import com.belbefen.life.lifeplusplus.rxjava.PostBiz;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.ApkDownLoadUtil;
import com.belbefen.life.lifeplusplus.vedio.VedioDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class MainActivityTest extends LifeTestBase {
    /**
     * The running application, whose shadow records started activities, granted permissions and
     * service bindings.
     */
    private final LifeApplication app = LifeApplication.mInstance;
    private final RxGankService service = ServiceFactory.getInstance().createService(RxGankService.class);
    private MainActivity main;
    private MyListView rows;

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows = main.findViewById(R.id.mlv_activity_plan);
        // The adapter holds one row more than there are plans (3 rows for 2 plans, as asserted
        // below), so a count above 1 means at least one plan has arrived.
        waitFor(() -> rows.getAdapter().getCount() > 1);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Idles the looper so work posted by the click runs, then returns the next started activity,
     * or null if none was started.
     */
    private Intent click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private String rowTitle(int position) {
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.tv_plan_title)).getText().toString();
    }

    @Test
    public void startShowsFirstPage() {
        // Completes activity 1 on the server before the screen loads, so the stats below include
        // it and the complete button is hidden.
        service.activityCompleted(1).toBlocking().first();
        start();
        assertEquals("Life++", text(R.id.tv_main_title));
        assertTrue(main.findViewById(R.id.btn_homepage_1).isSelected());
        assertEquals("生命+ 7 天", text(R.id.tv_activity_addday));
        assertEquals("1", text(R.id.tv_activity_addmin));
        assertEquals("共完成 3 次", text(R.id.tv_activity_addcount));
        assertEquals(View.GONE, main.findViewById(R.id.tv_activity_complete).getVisibility());
        ImageView pb = main.findViewById(R.id.iv_activity_pb);
        // The drawable is identified by the resource it was created from, using the shadow.
        assertEquals(R.mipmap.p5, shadowOf(pb.getDrawable()).getCreatedFromResId());
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("颈肩放松", rowTitle(0));
        assertEquals("腰背舒展", rowTitle(1));
    }

    @Test
    public void tabsChangeBarAndButtons() {
        start();
        // On the first tab the right button shares: a chooser wraps a send intent whose text ends
        // with an invitation link for the logged-in user 1.
        Intent share = click(R.id.ib_main_right);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("invitation?userid=1"));
        assertEquals(ExceriseRecordActivity.class.getName(), click(R.id.ib_main_left).getComponent().getClassName());

        // Switching tabs hides the previous fragment rather than removing it. The second tab also
        // hides the left button and turns the right button into a way to publish.
        click(R.id.btn_homepage_2);
        assertEquals("发现", text(R.id.tv_main_title));
        assertEquals(View.GONE, main.findViewById(R.id.ib_main_left).getVisibility());
        assertTrue(fragment(DiscoveryFragment.class).isVisible());
        assertTrue(fragment(ActivityFragment.class).isHidden());
        assertEquals(PublishActivity.class.getName(), click(R.id.ib_main_right).getComponent().getClassName());

        click(R.id.btn_homepage_3);
        assertEquals("个人中心", text(R.id.tv_main_title));
        assertTrue(fragment(DiscoveryFragment.class).isHidden());
        assertEquals("小明", ((TextView) fragment(MineFragment.class).getView().findViewById(R.id.tv_mine_nickname)).getText().toString());
        assertTrue(main.findViewById(R.id.btn_homepage_3).isSelected() && !main.findViewById(R.id.btn_homepage_2).isSelected());
        // On the third tab the right button opens the settings screen for a result. A result code
        // of 1 finishes the main screen.
        main.findViewById(R.id.ib_main_right).performClick();
        Intent config = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ConfigActivity.class.getName(), config.getComponent().getClassName());
        shadowOf(main).receiveResult(config, 1, null);
        assertTrue(main.isFinishing());
    }

    /**
     * Fragments are found by tag, and each tab's tag is its class's simple name.
     */
    private android.support.v4.app.Fragment fragment(Class<?> c) {
        return main.getSupportFragmentManager().findFragmentByTag(c.getSimpleName());
    }

    @Test
    public void recreatedMainShowsTheFirstTabAlone() {
        // Moves to the third tab and then recreates the activity. Afterwards, the container must
        // hold exactly one fragment and show the first tab again.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.btn_homepage_2).performClick();
        c.get().findViewById(R.id.btn_homepage_3).performClick();
        main = c.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Counting fragments in the container catches a restored fragment left beside a freshly
        // added one.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_main_content).count());
        assertTrue(fragment(ActivityFragment.class).isVisible());
        assertTrue(main.findViewById(R.id.btn_homepage_1).isSelected());
    }

    @Test
    public void updateDownloadsApkAndOpensInstaller() throws Exception {
        // The real service is set up, and its binder is registered so that a bindService call for
        // this component connects to it.
        ApkDownLoadUtil util = Robolectric.setupService(ApkDownLoadUtil.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ApkDownLoadUtil.class), util.onBind(null));
        start();
        // The update dialog appears after start, built from the server's version answer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新[1.1.0]", shadowOf(dialog).getTitle().toString());
        assertEquals("新增久坐提醒，修复已知问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Confirming the update only asks for storage permission; no service is bound until
        // permission is granted.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        storageDenials(main);
        // Earlier started activities are cleared so the wait below sees only the installer intent.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(storage);
        // Grant results of 0 mean PERMISSION_GRANTED for both permissions, which lets the download
        // start.
        main.onRequestPermissionsResult(0, storage, new int[]{0, 0});
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Life++/Life++.apk");
        // The array is a holder because the lambda can assign only through an effectively final
        // reference.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is offered through the app's FileProvider, whose authority is the package name
        // plus ".fileprovider".
        assertEquals(app.getPackageName() + ".fileprovider", install[0].getData().getAuthority());
        // The file saved under Downloads/Life++ must match the stub server's APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/life.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void firstPageRowsFooterAndReload() {
        start();
        // Waits until any executor thread started by the row click has ended. Row 1 opens the
        // video detail with VEDIO_ID 2.
        executorThreadsEnd(() -> rows.performItemClick(null, 1, 1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VedioDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("VEDIO_ID", 0));
        assertEquals(AllPlanActivity.class.getName(), click(R.id.tv_activity_add).getComponent().getClassName());
        assertEquals(AllPlanActivity.class.getName(), click(R.id.tv_activity_moreplan).getComponent().getClassName());

        service.collectActivity(3).toBlocking().first();
        // After activity 3 is collected on the server, message -2 makes the tab reload. The result
        // is 4 rows, the new plan at position 2, and an updated count of 3.
        new PostBiz().postMessage(-2);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        assertEquals("腿部活动", rowTitle(2));
        assertEquals("3", text(R.id.tv_activity_addmin));
        service.deleteExecise(1).toBlocking().first();
        // After exercise 1 is deleted, message -6 reloads the list. It drops back to 3 rows, and
        // the former second plan moves to the top.
        new PostBiz().postMessage(-6);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("腰背舒展", rowTitle(0));
    }
}
