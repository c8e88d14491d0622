/*
 * Shows the feedback screen by inflating its layout; no input handling happens here.
 */
package com.belbefen.life.lifeplusplus;

import android.os.Bundle;

/**
 * 意见反馈
 */
public class SugestionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugestions);
    }
}
