/*
 * Checks two helpers. Preference reads give back a stored value in the type of the default, or the
 * default itself for an absent key. The RxBus hands each posted object only to live subscribers of
 * its class, whether it comes through PostBiz or a direct post.
 */
package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.assertEquals;

import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.rxjava.PostBiz;
import com.belbefen.life.lifeplusplus.rxjava.RxBus;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

public class UtilRulesTest extends LifeTestBase {

    @Test
    public void prefsKeepTheTypeOfValueAndDefault() {
        LifeApplication app = LifeApplication.mInstance;
        // The userid 1 and the token "token-1" are never written in this test, so they come from
        // preferences present before it runs.
        assertEquals(1, (int) SharePrefrenceUtil.getParam(app, "userid", -1));
        assertEquals(-1, (int) SharePrefrenceUtil.getParam(app, "missing", -1));
        assertEquals(Boolean.TRUE, SharePrefrenceUtil.getParam(app, "missing", true));
        assertEquals("d", SharePrefrenceUtil.getParam(app, "missing", "d"));
        SharePrefrenceUtil.setParam(app, "n", 7);
        SharePrefrenceUtil.setParam(app, "b", false);
        SharePrefrenceUtil.setParam(app, "s", "7");
        assertEquals(7, SharePrefrenceUtil.getParam(app, "n", 0));
        assertEquals(false, SharePrefrenceUtil.getParam(app, "b", true));
        assertEquals("7", SharePrefrenceUtil.getParam(app, "s", ""));
        assertEquals("token-1", SharePrefrenceUtil.getParam(app, "token", ""));
    }

    @Test
    public void busDeliversByType() {
        List<Object> ints = new ArrayList<>(), strings = new ArrayList<>();
        Subscription i = RxBus.getInstance().tObservable(Integer.class).subscribe(ints::add);
        Subscription s = RxBus.getInstance().tObservable(String.class).subscribe(strings::add);
        new PostBiz().postMessage(-2);
        RxBus.getInstance().post("a");
        // A Long is not an Integer, so 5L reaches neither subscriber.
        RxBus.getInstance().post(5L);
        RxBus.getInstance().post(-6);
        i.unsubscribe();
        // This is posted after the Integer subscription ended, so -3 is missing from ints.
        new PostBiz().postMessage(-3);
        s.unsubscribe();
        assertEquals(Arrays.asList(-2, -6), ints);
        assertEquals(Arrays.asList("a"), strings);
    }
}
