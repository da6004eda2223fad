/*
 * Opens the folder carried in the intent extra, which may be null, by handing it to the parent's
 * startShareToMeDirectoryActivity from onCreate. The folder fragment is found by the parent's tag.
 * Back presses go to that fragment before the activity closes. The title bar's upload and more
 * buttons do nothing on this page.
 */
package com.baidu.netdisk.ui.sharedirectory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisk.IBackKeyListener;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.ui.cloudfile.PropertyAlbumAndShareToMeDirectoryActivity;

/**
 * “共享给我的”文件夹页：打开别人共享给我的某个文件夹，不指定时打开共享给我的根目录
 */
public class ShareToMeDirectoryActivity extends PropertyAlbumAndShareToMeDirectoryActivity {

    static final String EXTRA_DIRECTORY = "extra_share_to_me_directory";

    /**
     * directory may be null; the extra then reads back as null and is passed on unchanged.
     */
    public static void startActivity(Activity activity, CloudFile directory) {
        Intent intent = new Intent(activity, ShareToMeDirectoryActivity.class);
        intent.putExtra(EXTRA_DIRECTORY, directory);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_to_me_directory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDefaultFragment();
    }

    @Override
    protected void initDefaultFragment() {
        startShareToMeDirectoryActivity((CloudFile) getIntent().getParcelableExtra(EXTRA_DIRECTORY));
    }

    @Override
    protected Fragment getDefaultFragment() {
        return getSupportFragmentManager().findFragmentByTag(SHARE_TO_ME_DIRECTORY_FRAGMENT_TAG);
    }

    @Override
    protected String getDefaultFragmentTag() {
        return SHARE_TO_ME_DIRECTORY_FRAGMENT_TAG;
    }

    /**
     * Back goes to the folder list first: it goes up a folder, and closes the page from the top.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // The fragment returns true when it handled back itself, for example by going up a folder.
        // False falls through to closing the activity.
        if (fragment instanceof IBackKeyListener && ((IBackKeyListener) fragment).onBackKeyPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 共享给我的文件夹不能从这里上传
     */
    @Override
    protected void onTitleBarUploadClick(View view) {
    }

    /**
     * With an empty body, the more button does nothing on this page.
     */
    @Override
    protected void onTitleBarMoreClick(View view) {
    }
}
