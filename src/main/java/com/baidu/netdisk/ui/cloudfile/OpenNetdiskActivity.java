package com.baidu.netdisk.ui.cloudfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

/**
 * A folder of the drive opened on its own screen (from a preview, a recent record or another
 * module): the file list (OpenNetdiskFragment) in the folder given in EXTRA_OPEN_DIR_PATH, under a
 * title bar named after it. Back goes up the folders opened from there, then leaves.
 */
public class OpenNetdiskActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "OpenNetdiskDirFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_netdisk;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        CloudFile dir = getIntent().getParcelableExtra(OpenNetdiskFragment.EXTRA_OPEN_DIR_PATH);
        if (dir != null) {
            titleBar.setMiddleTitle(dir.getFileName());
        }
        mTitleBar = titleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            OpenNetdiskFragment fragment = new OpenNetdiskFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof BaseNetdiskFragment) {
            // The list goes up a folder, or leaves the screen itself at the opened folder.
            ((BaseNetdiskFragment) fragment).back();
            return;
        }
        super.onBackPressed();
    }
}
