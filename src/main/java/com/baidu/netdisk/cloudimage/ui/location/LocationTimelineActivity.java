/*
 * Shows, by day, the photos taken at one place. startActivity packs the country, province and
 * city, an optional folder path, the parent folder and the category the screen was reached from
 * into six extras. initView unpacks them in that order into LocationTimelineFragment.newInstance
 * and adds the fragment to the timeline_content container unless one is already there. The title
 * bar is created here without a middle title.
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
 * The photos taken at a place (country, province, city; under a folder when a path is given), by
 * day: a LocationTimelineFragment under the screen's title bar, which shows the place's name.
 */
public class LocationTimelineActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String EXTRA_COUNTRY = "extra_country";
    private static final String EXTRA_PROVINCE = "extra_province";
    private static final String EXTRA_CITY = "extra_city";
    private static final String EXTRA_SERVER_PATH = "extra_server_path";
    private static final String EXTRA_FILE = "extra_file";
    private static final String EXTRA_FROM = "category_photo_extra_from";

    /**
     * Each argument travels as its own extra: serverPath narrows the place to one folder and may
     * be null, and categoryFrom is stored as an int.
     */
    public static void startActivity(Activity activity, String country, String province, String city,
                                     String serverPath, CloudFile parentDirectory, int categoryFrom) {
        Intent intent = new Intent(activity, LocationTimelineActivity.class)
                .putExtra(EXTRA_COUNTRY, country)
                .putExtra(EXTRA_PROVINCE, province)
                .putExtra(EXTRA_CITY, city)
                .putExtra(EXTRA_SERVER_PATH, serverPath)
                .putExtra(EXTRA_FILE, parentDirectory)
                .putExtra(EXTRA_FROM, categoryFrom);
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
        // This is skipped when the activity is recreated, since the fragment manager then restores
        // the earlier fragment and adding another would duplicate it.
        if (getSupportFragmentManager().findFragmentById(R.id.timeline_content) == null) {
            Intent intent = getIntent();
            // getIntExtra falls back to -1 when the launch carried no category source, and missing
            // string or parcelable extras come through as null.
            LocationTimelineFragment fragment = LocationTimelineFragment.newInstance(
                    intent.getStringExtra(EXTRA_COUNTRY), intent.getStringExtra(EXTRA_PROVINCE),
                    intent.getStringExtra(EXTRA_CITY), intent.getStringExtra(EXTRA_SERVER_PATH),
                    (CloudFile) intent.getParcelableExtra(EXTRA_FILE), intent.getIntExtra(EXTRA_FROM, -1));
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
