/*
 * Builds a video's play information on a background thread and hands the result to the listener on
 * the main thread. A source with a local path plays that file offline. Otherwise, no network is an
 * error, and so is a server path without a signed-in account. Anything else streams the smooth
 * url, with a download link for the original. A successful result is kept for getOriginalInfo and
 * then passed to the subclass's onInfoDelivered hook.
 */
package com.baidu.netdisk.preview.video.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoInfoError;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoType;
import com.baidu.netdisk.preview.video.model.VideoInfo;
import com.baidu.netdisk.preview.video.source.IVideoSource;
import com.baidu.netdisk.ui.preview.video.helper.PlayHistoryManager;

/**
 * Works out how a video plays: a local file plays offline in the original quality; anything else
 * streams online (the smooth stream, with the original file's download link), which needs a
 * network and a signed-in account. The position the video was left at comes from the play
 * history. Results come back on the main thread.
 */
public abstract class VideoInfoController {

    private static final String DOWNLOAD_PATH = "rest/2.0/pcs/file";

    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected VideoInfo mVideoInfo;

    public void getVideoInfo(final Context context, final IVideoSource source, final IVideoStatusListener listener) {
        // Both start callbacks run synchronously on the caller's thread, before any work is done.
        listener.onGetVideoInfoStart(source.getTitle());
        listener.recordStat("get_video_info_start", System.currentTimeMillis());
        // The application context is what the background thread uses, so the thread does not hold
        // the caller's context.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final VideoInfo info = new VideoInfo();
                info.setTitle(source.getTitle());
                info.setServerPath(source.getServerPath());
                info.setMd5(source.getVideoMd5(app));
                info.setFsid(source.getFsid());
                info.setRecordPosition(PlayHistoryManager.getInstance().getPlayPosition(app, source.getTitle()));
                String local = source.getLocalPath(app);
                VideoInfoError error = null;
                if (!TextUtils.isEmpty(local)) {
                    info.setOnline(false);
                    info.setUrl(local);
                    info.setQuality(VideoPlayQuality.ORIGINAL);
                } else if (!NetworkUtils2.isConnected(app)) {
                    error = VideoInfoError.NO_NETWORK;
                } else if (!TextUtils.isEmpty(source.getServerPath()) && !AccountUtils.getInstance().isLogin()) {
                    error = VideoInfoError.UN_LOGIN;
                } else {
                    info.setOnline(true);
                    info.setUrl(source.getOnlineSmoothPath(app));
                    info.setOnlineUrl(source.getSmoothOnlinePath(app));
                    info.setDlink(originalLink(source, app));
                    info.setQuality(VideoPlayQuality.SMOOTH);
                    // Having a download link is not enough: an empty smooth url fails with
                    // UNKNOW_ERROR.
                    if (TextUtils.isEmpty(info.getUrl())) {
                        error = VideoInfoError.UNKNOW_ERROR;
                    }
                }
                final VideoInfoError failure = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.recordStat("get_video_info_end", System.currentTimeMillis());
                        if (failure != null) {
                            // Errors carry errno 0 and the enum's name as the message, for example
                            // NO_NETWORK.
                            listener.onVideoInfoError(VideoType.VIDEO_INFO, failure, 0, failure.name());
                            return;
                        }
                        // Stored before onVideoInfoFinish so a listener that calls getOriginalInfo
                        // from there finds this info. A failed request keeps the previous info.
                        mVideoInfo = info;
                        listener.onVideoInfoFinish(info);
                        onInfoDelivered(app, listener, info);
                    }
                });
            }
        }).start();
    }

    /**
     * What follows a delivered info for this kind of account.
     */
    protected abstract void onInfoDelivered(Context context, IVideoStatusListener listener, VideoInfo info);

    /**
     * Fills in the original file's download link of the video last delivered.
     */
    public void getOriginalInfo(IGetOriginalInfoListener listener) {
        // Fails when nothing has been delivered yet, or when the info has neither a link nor a
        // server path to build one from. An offline info still carries the source's server path,
        // so a local video can get a link too.
        if (mVideoInfo == null || (TextUtils.isEmpty(mVideoInfo.getServerPath()) && TextUtils.isEmpty(mVideoInfo.getDlink()))) {
            listener.onDlinkError(VideoType.ORIGINAL_INFO, VideoInfoError.UNKNOW_ERROR, 0, "no original file");
            return;
        }
        // A link that is already set is kept; only an empty one is built. Success is reported
        // synchronously.
        if (TextUtils.isEmpty(mVideoInfo.getDlink())) {
            mVideoInfo.setDlink(downloadLink(mVideoInfo.getServerPath()));
        }
        listener.onDlinkSuccess();
    }

    private static String originalLink(IVideoSource source, Context context) {
        String dlink = source.getDlink(context);
        // The source's own link wins. With no server path, that link is returned as is, even when
        // empty or null.
        if (!TextUtils.isEmpty(dlink) || TextUtils.isEmpty(source.getServerPath())) {
            return dlink;
        }
        return downloadLink(source.getServerPath());
    }

    private static String downloadLink(String serverPath) {
        // DOWNLOAD_PATH is appended to the server url with no separator added, and the builder
        // percent-encodes the path; for example, /a b.mp4 becomes path=%2Fa%20b.mp4.
        return Uri.parse(NetworkConfig.getServerUrl() + DOWNLOAD_PATH).buildUpon()
                .appendQueryParameter("method", "download")
                .appendQueryParameter("path", serverPath).build().toString();
    }
}
