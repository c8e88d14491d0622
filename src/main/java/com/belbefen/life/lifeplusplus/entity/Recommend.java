/*
 * Holds one dynamic and draws it as a list row of title, time and image; Cream inherits its fields
 * and getters but swaps in a grid cell.
 */
package com.belbefen.life.lifeplusplus.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.abstractclass.AdapterGetView;
import com.bumptech.glide.Glide;

/**
 * @describe 动态; 行: 发现页推荐列表中的标题、时间和图片
 */
public class Recommend extends AdapterGetView {
    private int id;
    private String title;
    private String detail;
    private String image;
    /**
     * Rows load image; this larger one is not drawn here.
     */
    private String big_image;
    private String create_time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getImage() {
        return image;
    }

    public String getBig_image() {
        return big_image;
    }

    public String getCreate_time() {
        return create_time;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a Cream prints as Cream with the same fields.
        return getClass().getSimpleName() + "{id=" + id + ", title='" + title + "', detail='" + detail + "', image='" + image
                + "', big_image='" + big_image + "', create_time='" + create_time + "'}";
    }

    @Override
    public View getView(Object object, int position, View convertView, LayoutInflater inflater, Context context) {
        ViewHolder vh;
        // A new row is inflated and its three views cached in the tag; a recycled row must carry
        // this class's ViewHolder, since its tag is cast back.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recommend, null);
            vh.iv_recommend_image = (ImageView) convertView.findViewById(R.id.iv_recommend_image);
            vh.tv_recommend_title = (TextView) convertView.findViewById(R.id.tv_recommend_title);
            vh.tv_recommend_time = (TextView) convertView.findViewById(R.id.tv_recommend_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Recommend obj = (Recommend) object;
        // Null texts show as empty so recycled rows keep nothing from earlier items.
        vh.tv_recommend_title.setText(obj.title == null ? "" : obj.title);
        vh.tv_recommend_time.setText(obj.create_time == null ? "" : obj.create_time);
        // Glide crops the image to fill the view and shows the default list background if loading
        // fails.
        Glide.with(context).load(obj.image).centerCrop().error(R.mipmap.default_list_bg).into(vh.iv_recommend_image);
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_recommend_image;
        private TextView tv_recommend_title, tv_recommend_time;
    }
}
