/*
 * Shows the exercise record screen, inflating only its layout after the base activity's creation.
 */
package com.belbefen.life.lifeplusplus;

import android.os.Bundle;

/**
 * 运动记录
 */
public class ExceriseRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excerise_record);
    }
}
