/*
 * Opens the discovery tab of MainActivity and checks its recommendation list and cream grid
 * against the server's data, the activities their clicks start, a reload after a detail screen
 * returns result 1 for a deleted item, and pull-to-refresh ending on failed or refused requests
 * without losing rows.
 */
package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiscoveryFragmentTest extends LifeTestBase {

    private static String title(AdapterView<?> v, int position, int id) {
        // Asks the adapter for a fresh row view instead of reading laid-out children, so no
        // measure or layout pass is needed.
        return ((TextView) v.getAdapter().getView(position, null, v).findViewById(id)).getText().toString();
    }

    @Test
    public void recommendationsCreamsAndReload() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_homepage_2).performClick();
        // Runs the main-thread work queued by the tab switch before the lists are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> recommend = main.findViewById(R.id.mlv_discovery_recommend);
        AdapterView<?> cream = main.findViewById(R.id.mgv_discovery_cream);
        waitFor(() -> recommend.getAdapter().getCount() == 4 && cream.getAdapter().getCount() == 2);
        assertEquals("坚持一周了", title(recommend, 0, R.id.tv_recommend_title));
        assertEquals("2024-05-04 18:45:00", title(recommend, 0, R.id.tv_recommend_time));
        assertEquals("午休十分钟拉伸", title(cream, 0, R.id.tv_cream_title));
        assertEquals("办公室颈椎操", title(cream, 1, R.id.tv_cream_title));

        executorThreadsEnd(() -> cream.performItemClick(null, 0, 0));
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("AMIC_ID", 0));
        executorThreadsEnd(() -> recommend.performItemClick(null, 2, 2));
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("AMIC_ID", 0));
        // Deletes item 2 on the server through the shared Retrofit client and blocks until it
        // answers, so the reload below sees the smaller list.
        ServiceFactory.getInstance().createService(RxGankService.class).deleleDynamic(2).toBlocking().first();
        // Hands result code 1 back for the detail request; the list must then shrink from 4 rows
        // to 3.
        shadowOf(main).receiveResult(detail, 1, null);
        waitFor(() -> recommend.getAdapter().getCount() == 3);
        assertEquals("办公室颈椎操", title(recommend, 2, R.id.tv_recommend_title));
    }

    @Test
    public void aPullEndsOnAFailedRequestAndOnARefusal() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_homepage_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> recommend = main.findViewById(R.id.mlv_discovery_recommend);
        waitFor(() -> recommend.getAdapter().getCount() == 4);
        pullsEndWhenFailedAndRefused(main.findViewById(R.id.prsv_discovery));
        // The failed and refused pulls leave the four rows already shown.
        assertEquals(4, recommend.getAdapter().getCount());
    }
}
