/*
 * Hosts a PersonTimelineFragment under a title bar, passing on the launching intent's extras as
 * the fragment's arguments. startActivity writes the person's id and name, the folder and the
 * category origin into those extras.
 */
package com.baidu.netdisk.cloudimage.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * The photos of a recognised person (in a folder, when one is given), by day, under the screen's
 * title bar.
 */
public class PersonTimelineActivity extends BaseActivity implements ICommonTitleBarClickListener {

    public static void startActivity(Activity activity, ImagePerson person, CloudFile parentDirectory,
                                     int categoryFrom) {
        // A null person starts nothing, so callers need no check of their own.
        if (person == null) {
            return;
        }
        Intent intent = new Intent(activity, PersonTimelineActivity.class)
                .putExtra(PersonTimelineFragment.EXTRA_PERSON_ID, person.personId)
                .putExtra(PersonTimelineFragment.EXTRA_PERSON_NAME, person.name)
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
        // After recreation the fragment manager has already restored the fragment, and adding
        // another would stack two timelines in the same container.
        if (getSupportFragmentManager().findFragmentById(R.id.timeline_content) == null) {
            PersonTimelineFragment fragment = new PersonTimelineFragment();
            Bundle args = getIntent().getExtras();
            // Every extra, including "extra_file" and "category_photo_extra_from", reaches the
            // fragment unchanged; with no extras it gets an empty Bundle rather than null.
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
