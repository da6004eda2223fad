/*
 * Play source for a cloud file known by its server path and a title. The title can be replaced
 * later through setTitle, and getVideoTitle hands the caller a usable title through a callback.
 */
package com.baidu.netdisk.ui.preview.video.source;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.preview.video.IBaseVideoSource;
import com.baidu.netdisk.ui.preview.audio.VideoTitleCallback;

/**
 * 一个网盘音视频播放源：服务器路径与标题
 */
public class NormalVideoSource implements IBaseVideoSource {

    private String mServerPath;
    private String mTitle;

    public NormalVideoSource(String serverPath, String title) {
        mServerPath = serverPath;
        mTitle = title;
    }

    public String getServerPath() {
        return mServerPath;
    }

    public String getmServerPath() {
        return mServerPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 标题为空时取服务器路径的文件名
     */
    public void getVideoTitle(Context context, VideoTitleCallback callback) {
        // Example: with no title and the path /videos/a.mp4, the last slash is at index 7, so the
        // title becomes a.mp4. A path with no slash is used whole, and if the title and the path
        // are both empty the title is passed on as it was.
        String title = mTitle;
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(mServerPath)) {
            int slash = mServerPath.lastIndexOf('/');
            title = slash >= 0 ? mServerPath.substring(slash + 1) : mServerPath;
        }
        // With a null callback the computed title is simply dropped.
        if (callback != null) {
            callback.onTitleLoaded(title);
        }
    }
}
