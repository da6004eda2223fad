/*
 * Shows, on a screen of its own, every place where photos were taken, either across the album or
 * within one folder. startActivity writes the folder path, the parent folder and the
 * operation-entry flag under three extra keys. initView reads them back with the same keys and
 * builds a LocationFragment through its factory. It adds that fragment to the timeline_content
 * container only if none is there yet.
 */
package com.baidu.netdisk.cloudimage.ui.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * Every place the album's photos (or a folder's) were taken at (LocationFragment), with the
 * operation entry first when asked for.
 */
public class LocationAllPlacesActivity extends BaseActivity implements ICommonTitleBarClickListener {

    /**
     * startActivity writes these keys and initView reads them; renaming a key on one side only
     * would leave initView seeing null and false.
     */
    private static final String EXTRA_SERVER_PATH = "extra_server_path";
    private static final String EXTRA_FILE = "extra_file";
    private static final String EXTRA_SHOW_OPERATION = "extra_show_operation";

    public static void startActivity(Activity activity, String serverPath, CloudFile parentDirectory,
                                     boolean isShowOperation) {
        activity.startActivity(new Intent(activity, LocationAllPlacesActivity.class)
                .putExtra(EXTRA_SERVER_PATH, serverPath)
                .putExtra(EXTRA_FILE, parentDirectory)
                .putExtra(EXTRA_SHOW_OPERATION, isShowOperation));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_image_timeline;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setMiddleTitle(R.string.location_all_places_title);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
        // This is skipped on recreation, because the fragment manager has already restored the
        // previous fragment into the container.
        if (getSupportFragmentManager().findFragmentById(R.id.timeline_content) == null) {
            Intent intent = getIntent();
            // A missing path or folder arrives as null, and a missing flag arrives as false, so
            // the operation entry is shown only when the launcher asked for it.
            LocationFragment fragment = LocationFragment.newInstance(intent.getStringExtra(EXTRA_SERVER_PATH),
                    (CloudFile) intent.getParcelableExtra(EXTRA_FILE),
                    intent.getBooleanExtra(EXTRA_SHOW_OPERATION, false));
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
