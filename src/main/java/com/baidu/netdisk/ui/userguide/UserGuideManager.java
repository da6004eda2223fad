package com.baidu.netdisk.ui.userguide;

import android.content.Intent;

import com.baidu.netdisk.kernel.architecture.config.ConfigStore;

/**
 * The guide of the Files tab: checked when the tab is made, shown once when the tab's file list
 * asks for it or the tab comes back to the front; a guide step that opened a screen (its request
 * code comes back to handleActivityResult) ends the guide.
 */
public class UserGuideManager {

    static final String KEY_FILE_TAB_GUIDE_SHOWN = "file_tab_guide_shown";

    private final IFileTabGuideView mView;

    private boolean mPending;

    public UserGuideManager(IFileTabGuideView view) {
        mView = view;
    }

    public void checkGuide() {
        mPending = !ConfigStore.getInstance().getBoolean(KEY_FILE_TAB_GUIDE_SHOWN, false);
    }

    public void show() {
        if (!mPending) {
            return;
        }
        mPending = false;
        ConfigStore.getInstance().putBoolean(KEY_FILE_TAB_GUIDE_SHOWN, true);
        ConfigStore.getInstance().commit();
        mView.showFileTabGuide();
    }

    public void onResume() {
        show();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        mPending = false;
        ConfigStore.getInstance().putBoolean(KEY_FILE_TAB_GUIDE_SHOWN, true);
        ConfigStore.getInstance().commit();
    }
}
