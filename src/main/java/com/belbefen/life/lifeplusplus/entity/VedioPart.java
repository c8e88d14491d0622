/*
 * Describes one part of a plan video: its grid cell of image and title, the file to download with
 * the voices played over it, and how it is counted and repeated. It is both a list item for
 * CommUseAdapter and an IdownLoadFile for DownLoadService, and is Serializable with its voices.
 */
package com.belbefen.life.lifeplusplus.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.abstractclass.AdapterGetView;
import com.belbefen.life.lifeplusplus.download.IdownLoadFile;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 方案视频的一个片段; 行: 宫格中的图片和标题
 */
public class VedioPart extends AdapterGetView implements Serializable, IdownLoadFile {
    private String title;
    private String image;
    private String fileUrl;
    private int time_type;//0:视频每播一遍计一次,1:每秒计一次
    private int repeat_num;//1..30
    /**
     * Each voice must be Serializable too, or serializing this part fails; LifeVoice is.
     */
    private List<LifeVoice> voices;

    public String getTitle() {
        return title;
    }

    @Override
    public String getFileUrl() {
        return fileUrl;
    }

    public int getTime_type() {
        return time_type;
    }

    public int getRepeat_num() {
        return repeat_num;
    }

    @Override
    public List<LifeVoice> getVoices() {
        return voices;
    }

    @Override
    public String toString() {
        return "VedioPart{title='" + title + "', image='" + image + "', fileUrl='" + fileUrl + "', time_type=" + time_type
                + ", repeat_num=" + repeat_num + ", voices=" + voices + '}';
    }

    @Override
    public View getView(Object object, int position, View convertView, LayoutInflater inflater, Context context) {
        ViewHolder vh;
        // A new cell is inflated and both views cached in the tag; recycled cells bring the holder
        // back.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_vedio_part, null);
            vh.iv_vedio_part_image = (ImageView) convertView.findViewById(R.id.iv_vedio_part_image);
            vh.tv_vedio_part_title = (TextView) convertView.findViewById(R.id.tv_vedio_part_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        VedioPart obj = (VedioPart) object;
        // A null title becomes empty so a recycled cell drops the last title.
        vh.tv_vedio_part_title.setText(obj.title == null ? "" : obj.title);
        // Glide centre-crops the image and falls back to the default list background on error.
        Glide.with(context).load(obj.image).centerCrop().error(R.mipmap.default_list_bg).into(vh.iv_vedio_part_image);
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_vedio_part_image;
        private TextView tv_vedio_part_title;
    }
}
