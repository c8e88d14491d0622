package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.utils.PoupWindowUtil;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import lifeserver.LifeServer;

/**
 * Starts the stub server with its seeded state for each test and stores user 1's login, which the
 * app's sign-in (not in this code) would store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LifeTestBase {
    protected LifeServer server;

    @Before
    public void startServer() throws Exception {
        server = LifeServer.start(8080);
        login(1, "小明");
    }

    @After
    public void stopServer() {
        PoupWindowUtil.dismiss();
        server.stop();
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
