/*
 * Opens the novel service screen through the NovelServiceActivityProvider supplied by
 * CommunicationHub, and does nothing when no provider is created.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class NovelServiceCaller {

    /**
     * The int id goes untouched to the provider's startNovelSerivceActivity, whose name is spelled
     * as it is there.
     */
    public static void startNovelSerivceActivity(Activity activity, int id) {
        NovelServiceActivityProvider novelServiceActivityProvider = CommunicationHub.getInstance().getApiCreator().create(NovelServiceActivityProvider.class);
        if (novelServiceActivityProvider != null) {
            novelServiceActivityProvider.startNovelSerivceActivity(activity,id);
        }
    }
}
