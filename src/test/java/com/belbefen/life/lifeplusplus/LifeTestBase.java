package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.utils.PoupWindowUtil;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import lifeserver.LifeServer;

/**
 * Starts the stub server with its seeded state for each test and stores user 1's login, which the
 * app's sign-in (not in this code) would store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LifeTestBase {
    protected LifeServer server;
    private HttpServer refusing;

    @Before
    public void startServer() throws Exception {
        server = LifeServer.start(8080);
        login(1, "小明");
    }

    @After
    public void stopServer() {
        PoupWindowUtil.dismiss();
        server.stop();
        if (refusing != null) {
            refusing.stop(0);
        }
    }

    /**
     * Scrolls to the end (up) or the start and drags past the pull view's edge, as a finger does.
     */
    static void pull(PullToRefreshBase<? extends ViewGroup> psv, boolean up) {
        ViewGroup sv = psv.getRefreshableView();
        sv.scrollTo(0, up ? sv.getChildAt(0).getHeight() : 0);
        float y = psv.getHeight() / 2f, d = up ? -psv.getHeight() : psv.getHeight();
        long t = SystemClock.uptimeMillis();
        psv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int k = 1; k <= 20; k++) {
            psv.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 10, y + d * k / 20, 0));
        }
        psv.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, 10, y + d, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Pulls v down with the stub server stopped, then with a server in its place that answers every call with code 0
     * and no data; the spinner of each pull ends.
     */
    void pullsEndWhenFailedAndRefused(PullToRefreshBase<? extends ViewGroup> v) throws IOException {
        server.stop();
        pull(v, false);
        waitFor(() -> !v.isRefreshing());
        refusing = HttpServer.create(new InetSocketAddress(8080), 0);
        refusing.createContext("/", ex -> {
            byte[] body = "{\"code\":0,\"msg\":\"失败\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        pull(v, false);
        waitFor(() -> !v.isRefreshing());
    }

    /**
     * Runs the action and waits until every executor thread ("pool-…") that it started has ended.
     */
    static void executorThreadsEnd(Runnable action) {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("pool-") && !before.contains(t)));
    }

    /**
     * After a's storage request: a denial after "don't ask again" and a cancelled request ask no more, a denial
     * that the system may ask about again asks again.
     */
    static void storageDenials(Activity a) {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(0, storage, new int[]{-1, -1});
        a.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        a.onRequestPermissionsResult(0, storage, new int[]{-1, -1});
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
    }

    static void login(int userid, String nickname) {
        LifeApplication app = LifeApplication.mInstance;
        SharePrefrenceUtil.setParam(app, "token", "token-" + userid);
        SharePrefrenceUtil.setParam(app, "userid", userid);
        SharePrefrenceUtil.setParam(app, "nickname", nickname);
        SharePrefrenceUtil.setParam(app, "head_image", "http://localhost:8080/files/head" + userid + ".png");
    }

    /**
     * Runs the main looper until the condition holds, as answers arrive from the server.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
