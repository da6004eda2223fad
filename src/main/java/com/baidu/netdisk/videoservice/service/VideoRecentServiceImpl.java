package com.baidu.netdisk.videoservice.service;

import android.content.Context;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.recent.service.RecentServiceLauncher;

/**
 * The watched videos are records of the user's recently used list, so loading them refreshes that
 * list through the recent service; the receiver hears its result.
 */
public class VideoRecentServiceImpl implements IVideoRecent {

    /** Nothing is loaded without a signed-in account. */
    @Override
    public void load(Context context, ResultReceiver receiver, String bduss, String uid) {
        if (context == null || TextUtils.isEmpty(bduss) || TextUtils.isEmpty(uid)) {
            return;
        }
        RecentServiceLauncher.startRecentList(context, receiver);
    }
}
