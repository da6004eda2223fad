package com.baidu.netdisk.ui.userguide;

import android.content.Intent;

import com.baidu.netdisk.kernel.architecture.config.ConfigStore;

/**
 * The guide of the Home tab: shown once, the first time the tab opens; a guide step that opened a
 * screen (its request code comes back to handleActivityResult) ends the guide.
 */
public class UserGuideManager2 {

    static final String KEY_HOME_TAB_GUIDE_SHOWN = "home_tab_guide_shown";

    private final IHomeTabGuideView mView;

    public UserGuideManager2(IHomeTabGuideView view) {
        mView = view;
    }

    public void start() {
        if (ConfigStore.getInstance().getBoolean(KEY_HOME_TAB_GUIDE_SHOWN, false)) {
            return;
        }
        ConfigStore.getInstance().putBoolean(KEY_HOME_TAB_GUIDE_SHOWN, true);
        ConfigStore.getInstance().commit();
        mView.showHomeTabGuide();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ConfigStore.getInstance().putBoolean(KEY_HOME_TAB_GUIDE_SHOWN, true);
        ConfigStore.getInstance().commit();
    }
}
