/*
 * Reuses Recommend's fields but draws a grid cell, with image and title, from its own layout
 * instead of Recommend's list row.
 */
package com.belbefen.life.lifeplusplus.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.R;
import com.bumptech.glide.Glide;

/**
 * @describe 精华动态; 行: 宫格中的图片和标题
 */
public class Cream extends Recommend {

    @Override
    public View getView(Object object, int position, View convertView, LayoutInflater inflater, Context context) {
        ViewHolder vh;
        // A fresh cell is inflated and its views looked up once, then cached in the tag; a
        // recycled cell brings its holder back, so the tag must hold a Cream ViewHolder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_cream, null);
            vh.iv_cream_image = (ImageView) convertView.findViewById(R.id.iv_cream_image);
            vh.tv_cream_title = (TextView) convertView.findViewById(R.id.tv_cream_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Cream obj = (Cream) object;
        // A null title shows as empty text so a recycled cell does not keep the previous title.
        vh.tv_cream_title.setText(obj.getTitle() == null ? "" : obj.getTitle());
        Glide.with(context).load(obj.getImage()).centerCrop().error(R.mipmap.default_list_bg).into(vh.iv_cream_image);
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_cream_image;
        private TextView tv_cream_title;
    }
}
