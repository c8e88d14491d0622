/*
 * Holds one comment from getDiscussList and renders it as a row of round head image, nickname,
 * content and time, reusing a recycled row's cached views.
 */
package com.belbefen.life.lifeplusplus.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.abstractclass.AdapterGetView;
import com.belbefen.life.lifeplusplus.customview.RoundImageView;
import com.belbefen.life.lifeplusplus.utils.RoundImageViewUtil;

/**
 * @describe 动态评论; 行: 评论者头像、昵称、内容和时间
 */
public class Discuss extends AdapterGetView {
    private String nickname;
    private String head_image;
    private String content;
    /**
     * The time is shown as the server sent it, with no parsing.
     */
    private String create_time;

    @Override
    public String toString() {
        return "Discuss{nickname='" + nickname + "', head_image='" + head_image + "', content='" + content + "', create_time='" + create_time + "'}";
    }

    @Override
    public View getView(Object object, int position, View convertView, LayoutInflater inflater, Context context) {
        ViewHolder vh;
        // Only a new row is inflated and searched for views; the holder then rides in the tag, and
        // a recycled row must carry this class's ViewHolder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_discuss, null);
            vh.riv_discuss_head = (RoundImageView) convertView.findViewById(R.id.riv_discuss_head);
            vh.tv_discuss_nickname = (TextView) convertView.findViewById(R.id.tv_discuss_nickname);
            vh.tv_discuss_content = (TextView) convertView.findViewById(R.id.tv_discuss_content);
            vh.tv_discuss_time = (TextView) convertView.findViewById(R.id.tv_discuss_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // object is the same item the adapter called this method on, so its fields are read from
        // it.
        Discuss obj = (Discuss) object;
        // Each null text becomes empty so recycled rows never show a previous comment's values.
        vh.tv_discuss_nickname.setText(obj.nickname == null ? "" : obj.nickname);
        vh.tv_discuss_content.setText(obj.content == null ? "" : obj.content);
        vh.tv_discuss_time.setText(obj.create_time == null ? "" : obj.create_time);
        RoundImageViewUtil.loadImageViewTarget(obj.head_image, vh.riv_discuss_head);
        return convertView;
    }

    static class ViewHolder {
        private RoundImageView riv_discuss_head;
        private TextView tv_discuss_nickname, tv_discuss_content, tv_discuss_time;
    }
}
