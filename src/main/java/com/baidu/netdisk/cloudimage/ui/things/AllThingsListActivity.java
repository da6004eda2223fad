/*
 * Hosts AllThingsListFragment in the timeline layout under a title bar. The launching intent's
 * extras, including the folder that startActivity puts under "extra_file", become the fragment's
 * arguments. The back button finishes the screen and the right button does nothing.
 */
package com.baidu.netdisk.cloudimage.ui.things;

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
 * Every thing recognised in the album's photos (or a folder's): AllThingsListFragment.
 */
public class AllThingsListActivity extends BaseActivity implements ICommonTitleBarClickListener {

    public static void startActivity(Activity activity, CloudFile parentDirectory) {
        activity.startActivity(new Intent(activity, AllThingsListActivity.class).putExtra("extra_file", parentDirectory));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_image_timeline;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setMiddleTitle(R.string.all_things_title);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
        // After a re-creation the fragment manager has already restored the fragment, so a new one
        // is added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.timeline_content) == null) {
            AllThingsListFragment fragment = new AllThingsListFragment();
            Bundle args = getIntent().getExtras();
            // An intent without extras still gives the fragment a non-null, empty arguments
            // Bundle.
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
