/*
 * Holds a user's profile from several calls and draws it as a cell showing only the round head
 * image; JoinUser extends it with a nickname row.
 */
package com.belbefen.life.lifeplusplus.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.abstractclass.AdapterGetView;
import com.belbefen.life.lifeplusplus.customview.RoundImageView;
import com.belbefen.life.lifeplusplus.utils.RoundImageViewUtil;

/**
 * @describe 用户信息; 行: 点赞用户的圆形头像
 */
public class User extends AdapterGetView {
    /**
     * Passed as the id to focus and userPage.
     */
    private int userid;
    private String nickname;
    private String head_image;
    private int gender;//1男
    private String cityname;
    private String sign;

    public int getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_image() {
        return head_image;
    }

    public int getGender() {
        return gender;
    }

    public String getCityname() {
        return cityname;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "User{userid=" + userid + ", nickname='" + nickname + "', head_image='" + head_image + "', gender=" + gender
                + ", cityname='" + cityname + "', sign='" + sign + "'}";
    }

    @Override
    public View getView(Object object, int position, View convertView, LayoutInflater inflater, Context context) {
        ViewHolder vh;
        // A new cell is inflated and its one view cached in the tag; a recycled cell must hold
        // this class's ViewHolder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_user_head, null);
            vh.riv_user_head = (RoundImageView) convertView.findViewById(R.id.riv_user_head);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Reads head_image from the passed item; the cell has no text to clear.
        RoundImageViewUtil.loadImageViewTarget(((User) object).head_image, vh.riv_user_head);
        return convertView;
    }

    /**
     * Holds the looked-up head view so recycled cells skip findViewById.
     */
    static class ViewHolder {
        private RoundImageView riv_user_head;
    }
}
