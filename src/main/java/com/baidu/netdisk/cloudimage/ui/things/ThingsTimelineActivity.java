/*
 * Opens ThingsTimelineFragment for one recognised thing inside a title bar. startActivity packs
 * the tag id and name under the fragment's own keys, along with the server path, the parent folder
 * and the category source. initView then hands all of the intent's extras to the fragment as its
 * arguments. This activity sets no title text; back finishes the screen and the right button does
 * nothing.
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
 * The photos of a recognised thing (in the folder at serverPath, when given), by day, under the
 * screen's title bar.
 */
public class ThingsTimelineActivity extends BaseActivity implements ICommonTitleBarClickListener {

    public static void startActivity(Activity activity, String tagId, String tagName, String serverPath,
                                     CloudFile parentDirectory, int categoryFrom) {
        Intent intent = new Intent(activity, ThingsTimelineActivity.class)
                .putExtra(ThingsTimelineFragment.EXTRA_TAG_ID, tagId)
                .putExtra(ThingsTimelineFragment.EXTRA_TAG_NAME, tagName)
                .putExtra("extra_server_path", serverPath)
                .putExtra("extra_file", parentDirectory)
                .putExtra("category_photo_extra_from", categoryFrom);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_image_timeline;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
        // Skipped after a re-creation, when the fragment manager has already restored the
        // fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.timeline_content) == null) {
            ThingsTimelineFragment fragment = new ThingsTimelineFragment();
            Bundle args = getIntent().getExtras();
            // The fragment always gets a non-null arguments Bundle, even when launched without
            // extras.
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
