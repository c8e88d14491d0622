package com.belbefen.life.lifeplusplus.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;

public class GridViewUtil {

    /**
     * Lays the count items out in one row of itemWidth px columns, spacing dp apart, sizing the grid to fit.
     */
    public static void set(GridView gridView, int count, Context context, int spacing, int itemWidth) {
        int space = DensityUtil.dip2px(context, spacing);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = count * (itemWidth + space);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(space);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(count);
    }
}
