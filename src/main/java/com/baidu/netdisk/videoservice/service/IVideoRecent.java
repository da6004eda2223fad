package com.baidu.netdisk.videoservice.service;

import android.content.Context;
import android.os.ResultReceiver;

/**
 * The recently watched videos of the video page: loads them from the server into the local recent
 * store the page lists.
 */
public interface IVideoRecent {

    void load(Context context, ResultReceiver receiver, String bduss, String uid);
}
