package com.baidu.netdisk.preview.video.controller;

import android.content.Context;

import com.baidu.netdisk.preview.video.model.VideoInfo;

/**
 * The play information of an SVIP account: an online video then plays in the source's default
 * resolution.
 */
public class SvipInfoController extends VideoInfoController {

    @Override
    protected void onInfoDelivered(Context context, IVideoStatusListener listener, VideoInfo info) {
        if (info.isOnline()) {
            listener.onSvipResolution();
        }
    }
}
