/*
 * Shows the publish screen by inflating its layout; no views are bound here.
 */
package com.belbefen.life.lifeplusplus;

import android.os.Bundle;

/**
 * 发布动态
 */
public class PublishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
    }
}
