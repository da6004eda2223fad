package com.baidu.netdisk.util.newtips;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * Tells the tab host whether a tab should carry its "new" mark, by a local broadcast of
 * {@link #ACTION_NEW_TIPS} with the tab index ({@link #EXTRA_TAB_INDEX}) and the mark
 * ({@link #EXTRA_SHOW}).
 */
public class NewTipsHelper {

    public static final String ACTION_NEW_TIPS = "com.baidu.netdisk.ACTION_NEW_TIPS";

    public static final String EXTRA_TAB_INDEX = "com.baidu.netdisk.EXTRA_TAB_INDEX";

    public static final String EXTRA_SHOW = "com.baidu.netdisk.EXTRA_SHOW_NEW_TIPS";

    /** The share list tab. */
    private static final int TAB_SHARE = 2;

    /** The "me" tab. */
    private static final int TAB_ABOUT_ME = 3;

    /** The "new" flags of the entries on the "me" page. */
    private static final String[] ABOUT_ME_NEW_KEYS = {"show_singkil_new_tag_tips",
            "key_smart_device_new_tag_tips", "MISSION_CENTER_NEW_TAG", "SHARED_RESOURCES_NEW_TAG"};

    /** Marks the "me" tab while any entry on its page is new. */
    public static void refreshNewTips() {
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        boolean show = false;
        for (String key : ABOUT_ME_NEW_KEYS) {
            show |= preferences.getBoolean(key, false);
        }
        send(BaseApplication.getContext(), TAB_ABOUT_ME, show);
    }

    /** Sets the share tab's mark. */
    public static void show(Context context, boolean show) {
        send(context, TAB_SHARE, show);
    }

    private static void send(Context context, int tab, boolean show) {
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NEW_TIPS)
                .putExtra(EXTRA_TAB_INDEX, tab)
                .putExtra(EXTRA_SHOW, show));
    }
}
