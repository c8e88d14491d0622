package com.belbefen.life.lifeplusplus.download;

import com.belbefen.life.lifeplusplus.entity.LifeVoice;

import java.util.List;

/**
 * A file set that DownLoadService fetches: one video and the voices spoken over it.
 */
public interface IdownLoadFile {

    String getFileUrl();

    List<LifeVoice> getVoices();
}
