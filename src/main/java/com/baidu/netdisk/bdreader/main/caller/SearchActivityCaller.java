/*
 * Opens the search screen by forwarding the activity to an FSOpenActivityApi implementation from
 * the CommunicationHub caller factory; without one, the call does nothing.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * 打开搜索界面
 */
public final class SearchActivityCaller {
    /**
     * 打开搜索Activity
     */
    public static void openSearchActivity(Activity activity) {
        FSOpenActivityApi compProvider =
                CommunicationHub.getInstance().getCallerFactory().create(FSOpenActivityApi.class);
        if (compProvider != null) {
            compProvider.openSearchActivity(activity);
        }
    }
}
