/*
 * A User drawn as a list row with round head and nickname, in place of User's head-only cell; it
 * adds no fields.
 */
package com.belbefen.life.lifeplusplus.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.customview.RoundImageView;
import com.belbefen.life.lifeplusplus.utils.RoundImageViewUtil;

/**
 * @describe 做过方案的用户; 行: 头像和昵称
 */
public class JoinUser extends User {

    @Override
    public View getView(Object object, int position, View convertView, LayoutInflater inflater, Context context) {
        ViewHolder vh;
        // A new row is inflated and its views cached in the tag; recycled rows reuse that holder,
        // which must be this class's ViewHolder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_join_user, null);
            vh.riv_join_user_head = (RoundImageView) convertView.findViewById(R.id.riv_join_user_head);
            vh.tv_join_user_nickname = (TextView) convertView.findViewById(R.id.tv_join_user_nickname);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        JoinUser obj = (JoinUser) object;
        // A null nickname shows as empty so a recycled row does not keep the last user's name.
        vh.tv_join_user_nickname.setText(obj.getNickname() == null ? "" : obj.getNickname());
        RoundImageViewUtil.loadImageViewTarget(obj.getHead_image(), vh.riv_join_user_head);
        return convertView;
    }

    static class ViewHolder {
        private RoundImageView riv_join_user_head;
        private TextView tv_join_user_nickname;
    }
}
