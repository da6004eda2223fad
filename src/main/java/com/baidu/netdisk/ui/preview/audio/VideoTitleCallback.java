/*
 * Callback for a title read asynchronously; onTitleLoaded does nothing unless a subclass overrides
 * it.
 */
package com.baidu.netdisk.ui.preview.audio;

/**
 * 异步读取音视频标题的回调
 */
public class VideoTitleCallback {

    public void onTitleLoaded(String title) {
    }
}
