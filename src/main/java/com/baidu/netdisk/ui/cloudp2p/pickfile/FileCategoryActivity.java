package com.baidu.netdisk.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.cloudp2p.ICloudP2PNetdiskBackView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * Picks cloud files to send to a conversation or friends: hosts the netdisk picker
 * (CloudP2PNetdiskFileFragment) with the extras it was started with (the page it came from, the
 * message type, the guide flag). The picker sets the result and closes the page.
 */
public class FileCategoryActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String TAG_NETDISK = "netdisk_files";

    public static Intent getIntent(Activity activity, Bundle arguments) {
        Intent intent = new Intent(activity, FileCategoryActivity.class);
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_category;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.file_category_title);
        mTitleBar.setTopTitleBarClickListener(this);
        if (getSupportFragmentManager().findFragmentByTag(TAG_NETDISK) == null) {
            CloudP2PNetdiskFileFragment fragment = new CloudP2PNetdiskFileFragment();
            Bundle arguments = getIntent().getExtras();
            fragment.setArguments(arguments == null ? new Bundle() : new Bundle(arguments));
            getSupportFragmentManager().beginTransaction().add(R.id.file_category_content, fragment, TAG_NETDISK)
                    .commit();
        }
    }

    private Fragment getPicker() {
        return getSupportFragmentManager().findFragmentByTag(TAG_NETDISK);
    }

    /**
     * Results of pages the picker started through this activity (upload, cloud pictures) go to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment picker = getPicker();
        if ((requestCode >> 16) == 0 && picker != null) {
            picker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment picker = getPicker();
        if (picker instanceof ICloudP2PNetdiskBackView) {
            ((ICloudP2PNetdiskBackView) picker).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onRightButtonClicked(View v) {
    }
}
