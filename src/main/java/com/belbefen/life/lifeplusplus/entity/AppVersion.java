/*
 * Holds the latest version data that getVersion returns inside CommonData; it has no setters, so
 * its fields are filled when the response is parsed.
 */
package com.belbefen.life.lifeplusplus.entity;

/**
 * @describe 最新版本
 */
public class AppVersion {
    private int versionCode;
    private String versionName;
    private String msg;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "AppVersion{versionCode=" + versionCode + ", versionName='" + versionName + "', msg='" + msg + "', url='" + url + "'}";
    }
}
