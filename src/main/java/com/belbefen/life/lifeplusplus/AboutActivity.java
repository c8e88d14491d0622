/*
 * Shows the static about screen by inflating its layout after the base activity set-up.
 */
package com.belbefen.life.lifeplusplus;

import android.os.Bundle;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
