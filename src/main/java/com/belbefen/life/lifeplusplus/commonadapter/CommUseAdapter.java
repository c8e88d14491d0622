/*
 * Backs a list or grid view with the caller's list, handing each row request, with the shared
 * inflater and context, to the item's own getView; items must therefore be AdapterGetView
 * instances.
 */
package com.belbefen.life.lifeplusplus.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbefen.life.lifeplusplus.abstractclass.AdapterGetView;

import java.util.List;

/**
 * Adapter over the caller's list; each item (an AdapterGetView) renders its own row.
 */
public class CommUseAdapter<T> extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    private final List<T> list;
    /**
     * Must exceed every type an item returns; types run from 0 to this count minus one.
     */
    private final int viewTypeCount;
    private final LayoutInflater inflater;

    public CommUseAdapter(Context context, List<T> list, int viewTypeCount) {
        this.context = context;
        this.list = list;
        this.viewTypeCount = viewTypeCount;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return ((AdapterGetView) list.get(position)).getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = list.get(position);
        return ((AdapterGetView) item).getView(item, position, convertView, inflater, context);
    }
}
