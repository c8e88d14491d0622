/*
 * Checks that CommUseAdapter builds rows from the very list the caller passed in, picking up later
 * changes after notifyDataSetChanged, and that its view type count comes from the constructor
 * argument.
 */
package com.belbefen.life.lifeplusplus;

import static com.belbefen.life.lifeplusplus.DynamicDetailActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.belbefen.life.lifeplusplus.commonadapter.CommUseAdapter;
import com.belbefen.life.lifeplusplus.entity.PlanVedio;
import com.belbefen.life.lifeplusplus.entity.Recommend;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommUseAdapterTest extends LifeTestBase {

    /**
     * Gson fills only the title, leaving the other fields at their defaults.
     */
    private static Recommend rec(String title) {
        return new Gson().fromJson("{\"title\":\"" + title + "\"}", Recommend.class);
    }

    private static String firstRow(ListView lv) {
        // Measuring and laying out at 600 by 600 makes the ListView create child views, so
        // getChildAt(0) holds the first row.
        int spec = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        lv.measure(spec, spec);
        lv.layout(0, 0, 600, 600);
        return text(lv.getChildAt(0), R.id.tv_recommend_title);
    }

    @Test
    public void rowsComeFromEachItemOnTheCallersList() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Recommend> list = new ArrayList<>(Collections.singletonList(rec("颈椎操")));
        CommUseAdapter<Recommend> adapter = new CommUseAdapter<>(ctx, list, 1);
        ListView lv = new ListView(ctx);
        lv.setAdapter(adapter);
        assertEquals("颈椎操", firstRow(lv));
        // Inserting at the front of the caller's list, not through the adapter, shows the adapter
        // holds that list rather than a copy.
        list.add(0, rec("拉伸"));
        adapter.notifyDataSetChanged();
        assertEquals(2, lv.getCount());
        assertEquals("拉伸", firstRow(lv));
    }

    @Test
    public void typeCountIsTheConstructorsNotTheItems() {
        Context ctx = RuntimeEnvironment.getApplication();
        CommUseAdapter<PlanVedio> adapter = new CommUseAdapter<>(ctx, Collections.singletonList(new PlanVedio()), 1);
        assertEquals(1, adapter.getViewTypeCount());
        assertEquals(0, adapter.getItemViewType(0));
        // ListView rejects a view type count below 1 when the adapter is set, so this call must
        // not throw.
        new ListView(ctx).setAdapter(adapter);
    }
}
