package com.baidu.netdisk.ui.preview.video.view;

/**
 * Told of the playing video's stalls and errors (times in ms).
 */
public interface OnInfoCallBack {

    void onBufferingStart(long time, int progress);

    void onBufferingEnd();

    void onPlayError(long time, int code);
}
