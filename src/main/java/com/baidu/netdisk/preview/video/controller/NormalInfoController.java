package com.baidu.netdisk.preview.video.controller;

import android.content.Context;

import com.baidu.netdisk.preview.video.model.VideoInfo;

/**
 * The play information of an account without SVIP: the default resolution stays as the player
 * set it.
 */
public class NormalInfoController extends VideoInfoController {

    @Override
    protected void onInfoDelivered(Context context, IVideoStatusListener listener, VideoInfo info) {
    }
}
