/*
 * Carries one plan video record as plain fields with getters and setters, and also renders a list
 * row for a plan by extending AdapterGetView. An adapter calls getView with the item to draw and a
 * row that may be recycled. The row's child views are looked up once and kept in a ViewHolder in
 * the row's tag. The item's title, slogan and participation state fill the text views, and Glide
 * loads its first image into a background image sized from the screen width.
 */
package com.belbefen.life.lifeplusplus.entity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.abstractclass.AdapterGetView;
import com.belbefen.life.lifeplusplus.utils.DensityUtil;
import com.belbefen.life.lifeplusplus.utils.ScreenUtil;

import java.io.Serializable;

/**
 * getView draws whatever object the adapter passes in, not this instance, so one PlanVedio can
 * render rows for other items.
 */
public class PlanVedio extends AdapterGetView implements Serializable {
        private int id;
        private String type;
        private int life_add;
        private String brief;
        private String create_time;
        private String update_time;
        private int is_delete;
        private int video_id;
        private String title;
        private String slogan;
        /**
         * Image source that getView hands to Glide for the row background; a failed load shows
         * default_list_bg instead.
         */
        private String first_image;
        private String duration;
        /**
         * Shown as the participant count when is_in is 0.
         */
        private int user_nums;
        private int is_in;//用户是否加入:0未加入,1已加入
        private int loop_num;//返回已循环次数
        private int is_show;//是否显示:0不显示,1显示

        public int getLoop_num() {
                return loop_num;
        }

        public void setLoop_num(int loop_num) {
                this.loop_num = loop_num;
        }

        public int getId() {
                return id;
        }

        public void setId(int id) {
                this.id = id;
        }

        public String getType() {
                return type;
        }

        public void setType(String type) {
                this.type = type;
        }

        public int getLife_add() {
                return life_add;
        }

        public void setLife_add(int life_add) {
                this.life_add = life_add;
        }

        public String getBrief() {
                return brief;
        }

        public void setBrief(String brief) {
                this.brief = brief;
        }

        public String getCreate_time() {
                return create_time;
        }

        public void setCreate_time(String create_time) {
                this.create_time = create_time;
        }

        public String getUpdate_time() {
                return update_time;
        }

        public void setUpdate_time(String update_time) {
                this.update_time = update_time;
        }

        public int getIs_delete() {
                return is_delete;
        }

        public void setIs_delete(int is_delete) {
                this.is_delete = is_delete;
        }

        public int getVideo_id() {
                return video_id;
        }

        public void setVideo_id(int video_id) {
                this.video_id = video_id;
        }

        public String getTitle() {
                return title;
        }

        public void setTitle(String title) {
                this.title = title;
        }

        public String getSlogan() {
                return slogan;
        }

        public void setSlogan(String slogan) {
                this.slogan = slogan;
        }

        public String getFirst_image() {
                return first_image;
        }

        public void setFirst_image(String first_image) {
                this.first_image = first_image;
        }

        public String getDuration() {
                return duration;
        }

        public void setDuration(String duration) {
                this.duration = duration;
        }

        public int getUser_nums() {
                return user_nums;
        }

        public void setUser_nums(int user_nums) {
                this.user_nums = user_nums;
        }

        public int getIs_in() {
                return is_in;
        }

        public void setIs_in(int is_in) {
                this.is_in = is_in;
        }

        public int getIs_show() {
                return is_show;
        }

        public void setIs_show(int is_show) {
                this.is_show = is_show;
        }

        @Override
        public String toString() {
                return "PlanVedio{" +
                        "id=" + id +
                        ", type='" + type + '\'' +
                        ", life_add=" + life_add +
                        ", brief='" + brief + '\'' +
                        ", create_time='" + create_time + '\'' +
                        ", update_time='" + update_time + '\'' +
                        ", is_delete=" + is_delete +
                        ", video_id=" + video_id +
                        ", title='" + title + '\'' +
                        ", slogan='" + slogan + '\'' +
                        ", first_image='" + first_image + '\'' +
                        ", duration='" + duration + '\'' +
                        ", user_nums=" + user_nums +
                        ", is_in=" + is_in +
                        ", loop_num=" + loop_num +
                        ", is_show=" + is_show +
                        '}';
        }

        /**
         * Builds a row only when convertView is null; a recycled row already carries its
         * ViewHolder in its tag, so only the data binding below runs again. The context must be an
         * Activity, because the sizing step casts it.
         */
        @Override
        public View getView(Object object, int position, View convertView, LayoutInflater inflater, Context context) {
                ViewHolder vh = null;
                if (null == convertView) {
                        vh = new ViewHolder();
                        // Inflating with a null root drops the layout's own root params, and the
                        // list supplies default params when it adds the row.
                        convertView = inflater.inflate(R.layout.item_plan_list, null);
                        vh.iv_plan_bg = (ImageView) convertView.findViewById(R.id.iv_plan_bg);
                        vh.tv_plan_title = (TextView) convertView.findViewById(R.id.tv_plan_title);
                        vh.tv_plan_slogan = (TextView) convertView.findViewById(R.id.tv_plan_slogan);
                        vh.tv_plan_users = (TextView) convertView.findViewById(R.id.tv_plan_users);
                        // Storing the holder in the tag lets later calls skip the four
                        // findViewById lookups.
                        convertView.setTag(vh);
                } else {
                        vh = (ViewHolder) convertView.getTag();
                }
                // The object must be a PlanVedio, or this cast throws ClassCastException.
                PlanVedio obj = (PlanVedio) object;
                // A null title or slogan is shown as empty text.
                vh.tv_plan_title.setText(obj.getTitle()==null?"":obj.getTitle());
                vh.tv_plan_slogan.setText(obj.getSlogan() == null ? "" : obj.getSlogan());
                // is_in picks the third line. With 0 it shows the count, so user_nums 25 gives
                // "25人正在参与" (25 people taking part). With 1 it shows "已参与" (joined). Any other
                // value leaves the text as it was.
                switch (obj.getIs_in()){
                        case 0:
                                vh.tv_plan_users.setText(String.valueOf(obj.getUser_nums()).concat("人正在参与"));
                                break;
                        case 1:
                                vh.tv_plan_users.setText("已参与");
                                break;
                }
                // The image height is one third of the screen width less a 4dp margin on each
                // side.
                int height = (ScreenUtil.getScreenWidth((Activity) context) - DensityUtil.dip2px(context, 4) * 2) / 3;
                // Only the height is fixed here, and the width matches the parent; the
                // RelativeLayout params assume the image's parent in item_plan_list is a
                // RelativeLayout.
                vh.iv_plan_bg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height));
                // override asks Glide for a bitmap exactly the size of the view, so centerCrop
                // fills it with no later rescale. The width is the screen width less 8dp, so a
                // 1080px screen with 4dp at 12px gives 1056 by 352. RESULT caches that cropped
                // bitmap on disk, so later rows with the same image and size reuse it instead of
                // cropping the source again.
                Glide.with(context).load(obj.getFirst_image()).centerCrop().error(R.mipmap.default_list_bg).override(ScreenUtil.getScreenWidth((Activity) context) - DensityUtil.dip2px(context, 4) * 2, height).diskCacheStrategy(DiskCacheStrategy.RESULT).into(vh.iv_plan_bg);
                return convertView;
        }

        @Override
        public View getStringView(Object object, int position, View convertView, LayoutInflater inflater, Context context) {
                return null;
        }

        @Override
        public int getItemViewType(int position) {
                return 0;
        }

        @Override
        public int getViewTypeCount() {
                return 0;
        }

        /**
         * Holds the row's child views so a recycled row can be bound again without looking them
         * up.
         */
        static class ViewHolder {
                private ImageView iv_plan_bg;
                private TextView tv_plan_title, tv_plan_slogan, tv_plan_users;
                private SimpleTarget target;
        }
}
