package com.baidu.netdisk.ui.cloudp2p;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.config.PreferenceStore;

/**
 * Flags of the friends pages, kept in their own config file.
 */
public class P2pPreferences extends PreferenceStore {

    private static final String KEY_ADD_FOLLOW_TIP_ENABLED = "add_follow_tip_enabled";

    private static volatile P2pPreferences sInstance;

    private P2pPreferences() {
        super(BaseApplication.mContext, "P2pPreferences");
    }

    public static P2pPreferences getInstance() {
        if (sInstance == null || sInstance.isStale()) {
            synchronized (P2pPreferences.class) {
                if (sInstance == null || sInstance.isStale()) {
                    sInstance = new P2pPreferences();
                }
            }
        }
        return sInstance;
    }

    /**
     * Whether the tip that points at the add-friend page still shows; opening the page turns it off.
     */
    public void setAddFollowTipEnabled(boolean enabled) {
        putBoolean(KEY_ADD_FOLLOW_TIP_ENABLED, enabled);
        asyncCommit();
    }
}
