/*
 * Checks two screens against the stub server. The all-plans list shows its rows, opens a row's
 * video detail and, when pulled down, reloads to show a join made on the server. The same-city
 * screen loads the cities of one province, which is checked through the message it logs.
 */
package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.vedio.VedioDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PlanAndCityTest extends LifeTestBase {

    @Test
    public void allPlansRowsOpenTheirDetail() {
        AllPlanActivity plans = Robolectric.buildActivity(AllPlanActivity.class, new Intent(LifeApplication.mInstance, AllPlanActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) plans.findViewById(R.id.plv_plan_list)).getRefreshableView();
        // The pull-to-refresh list wraps the adapter in a HeaderViewListAdapter. Rows are read
        // from the wrapped adapter so their positions skip the header.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 3);
        assertEquals("颈肩放松", text(rows, list, 0, R.id.tv_plan_title));
        assertEquals("已参与", text(rows, list, 0, R.id.tv_plan_users));
        assertEquals("站起来，动起来", text(rows, list, 2, R.id.tv_plan_slogan));
        assertEquals("1人正在参与", text(rows, list, 2, R.id.tv_plan_users));
        // List position 3 counts the header row, so it is plan row 2, which opens VEDIO_ID 3.
        list.performItemClick(null, 3, 3);
        Intent detail = shadowOf(plans).getNextStartedActivity();
        assertEquals(VedioDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("VEDIO_ID", 0));

        // Collects activity 3 on the server. After the pull-down reload, row 2 must show the
        // joined label instead of the participant count.
        ServiceFactory.getInstance().createService(RxGankService.class).collectActivity(3).toBlocking().first();
        PullToRefreshListView plv = plans.findViewById(R.id.plv_plan_list);
        pull(plv, false);
        waitFor(() -> !plv.isRefreshing() && text(rows, list, 2, R.id.tv_plan_users).equals("已参与"));
    }

    /**
     * Builds row position fresh with a null convertView and reads one TextView from it.
     */
    private static String text(ListAdapter rows, ListView list, int position, int id) {
        return ((TextView) rows.getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void sameCityLoadsTheProvincesCities() {
        Robolectric.buildActivity(CommonCityActivity.class, new Intent(LifeApplication.mInstance, CommonCityActivity.class)).setup();
        // The screen logs its parsed city answer under this tag, and the wait lasts until an entry
        // starting with "CommonCity" appears.
        waitFor(() -> ShadowLog.getLogsForTag("同城页").stream().anyMatch(l -> l.msg.startsWith("CommonCity")));
        String cities = ShadowLog.getLogsForTag("同城页").get(0).msg;
        assertEquals("CommonCity{citylist=[City{id=1, name='杭州'}, City{id=2, name='宁波'}, City{id=3, name='温州'}]}", cities);
        // Only the requested province's cities are in the list.
        assertFalse(cities.contains("南京"));
    }
}
