package com.belbefen.life.lifeplusplus.application;

import android.app.Application;

/**
 * The app; holds itself and the volumes that the pause dialog's switches set.
 */
public class LifeApplication extends Application {
    public static LifeApplication mInstance;
    public static float backMusicLeftVolume = 0.4f;
    public static float backMusicRightVolume = 0.4f;
    public static float backTipLeftVolume = 1f;
    public static float backTipRightVolume = 1f;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
