package com.baidu.netdisk.ui;

import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;

/**
 * Shows once how to pick many photos at a time (slide a finger across them); a tap anywhere
 * closes it.
 */
public class SelectPicGestureGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_pic_gesture_guide;
    }

    @Override
    protected void initView() {
        findViewById(R.id.select_pic_gesture_guide_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
