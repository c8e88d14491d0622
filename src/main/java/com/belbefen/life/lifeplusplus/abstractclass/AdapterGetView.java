package com.belbefen.life.lifeplusplus.abstractclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * An item that renders its own list row; CommUseAdapter asks each item for its view. By default
 * an item has a single row type.
 */
public abstract class AdapterGetView {

    public abstract View getView(Object object, int position, View convertView, LayoutInflater inflater, Context context);

    public View getStringView(Object object, int position, View convertView, LayoutInflater inflater, Context context) {
        return null;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }
}
