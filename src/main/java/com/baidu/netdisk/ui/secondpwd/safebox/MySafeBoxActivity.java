package com.baidu.netdisk.ui.secondpwd.safebox;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisk.ui.secondpwd.DefaultSecondPwdLockManager;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdType;
import com.baidu.netdisk.ui.secondpwd.SecondPwdLockManager;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

/**
 * A folder of the safe box opened on its own screen (from a search result, "dir_path_extra"): the
 * safe box's file list (MySafeBoxFragment) in that folder under a title bar named after it. The
 * second password lock is kept while the screen shows: back after a long time away, or with the
 * unlock gone on the server, the unlock page comes. Back goes up the folders opened from there,
 * then leaves.
 */
public class MySafeBoxActivity extends BaseActivity {

    static final String EXTRA_DIR_PATH = "dir_path_extra";

    private static final String FRAGMENT_TAG = "MySafeBoxFragment";

    private final SecondPwdLockManager mLockManager = new DefaultSecondPwdLockManager(new ISecondPwdType() {
        @Override
        public int getFromType() {
            return 1;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_netdisk;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        CloudFile dir = getIntent().getParcelableExtra(EXTRA_DIR_PATH);
        titleBar.setMiddleTitle(dir != null ? dir.getFileName() : getString(R.string.safe_box));
        mTitleBar = titleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Bundle arguments = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            arguments.putBoolean(BaseNetdiskFragment.IN_SAFE_BOX_EXTRA, true);
            arguments.putParcelable(BaseNetdiskFragment.DIR_PATH_SAFE_BOX_EXTRA,
                    getIntent().<CloudFile>getParcelableExtra(EXTRA_DIR_PATH));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, MySafeBoxFragment.newInstance(arguments), FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLockManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLockManager.onPause();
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
