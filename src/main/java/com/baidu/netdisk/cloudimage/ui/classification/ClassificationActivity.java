/*
 * Opens the people, places and things of one album folder on a screen of their own. startActivity
 * puts the folder into the intent; initView builds the title bar and passes every launch extra,
 * unchanged, as the arguments of a ClassificationFragment placed in the timeline_content
 * container.
 */
package com.baidu.netdisk.cloudimage.ui.classification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * The people, places and things of an album folder (ClassificationFragment) on a screen of their
 * own, opened from a travel or baby album.
 */
public class ClassificationActivity extends BaseActivity implements ICommonTitleBarClickListener {

    /**
     * The folder is the only extra set, under "extra_file"; initView hands all extras on as the
     * fragment's arguments without reading them itself.
     */
    public static void startActivity(Activity activity, CloudFile parentDirectory) {
        activity.startActivity(new Intent(activity, ClassificationActivity.class).putExtra("extra_file", parentDirectory));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_image_timeline;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setMiddleTitle(R.string.album_classification);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
        // After a recreation, the fragment manager has already restored the fragment into this
        // container, so adding one again would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.timeline_content) == null) {
            ClassificationFragment fragment = new ClassificationFragment();
            Bundle args = getIntent().getExtras();
            // A launch without extras still gives the fragment an empty Bundle rather than null
            // arguments.
            fragment.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().add(R.id.timeline_content, fragment).commit();
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
