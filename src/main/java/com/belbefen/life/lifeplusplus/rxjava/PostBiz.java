package com.belbefen.life.lifeplusplus.rxjava;

/**
 * Posts a code on RxBus: -2 and -6 reload ActivityFragment, -3 follows a praise.
 */
public class PostBiz {

    public void postMessage(int code) {
        RxBus.getInstance().post(code);
    }
}
