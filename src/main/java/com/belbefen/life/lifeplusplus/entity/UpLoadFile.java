package com.belbefen.life.lifeplusplus.entity;

import java.io.Serializable;

/**
 * @describe 上传文件回调
 */
public class UpLoadFile implements Serializable{
}
