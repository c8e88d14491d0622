/*
 * One voice clip in a video part: play voice_url at start_time seconds. Serializable so VedioPart,
 * which holds a list of these, can serialize.
 */
package com.belbefen.life.lifeplusplus.entity;

import java.io.Serializable;

/**
 * @describe 片段中的语音: start_time 秒时播放 voice_url
 */
public class LifeVoice implements Serializable {
    private int start_time;
    private String voice_url;

    public int getStart_time() {
        return start_time;
    }

    public String getVoice_url() {
        return voice_url;
    }

    @Override
    public String toString() {
        return "LifeVoice{start_time=" + start_time + ", voice_url='" + voice_url + "'}";
    }
}
