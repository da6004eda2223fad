package com.baidu.netdisk.ui.preview.video.source;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayResolution;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayResolutionUI;
import com.baidu.netdisk.preview.video.source.IVideoSource;

import java.io.File;

/**
 * A source handed to the plugin video player (PluginVideoPlayHelper.openPluginVideoSource): a
 * video known by its cloud path, download link or local file, with what the list knows of it. A
 * cloud file streams from the file server at 480P (the resolution every account may play); its
 * resolution is named by the stream address's "type" parameter.
 */
public abstract class PluginVideoSource implements IVideoSource, IVideoOperation {

    private static final String STREAMING_PATH = "rest/2.0/pcs/file";

    private static final String TYPE_PARAM = "type";

    protected String mServerPath;
    protected String mDlink;
    protected String mLocalPath;
    protected String mTitle;
    protected String mMd5;
    protected String mFsid;
    protected long mSize;

    @Override
    public String getTitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            return mTitle;
        }
        String path = !TextUtils.isEmpty(mLocalPath) ? mLocalPath : mServerPath;
        return TextUtils.isEmpty(path) ? null : FileUtils.FileNameUtils.getFileName(path);
    }

    @Override
    public String getServerPath() {
        return mServerPath;
    }

    /** A cloud file plays its local copy only while that copy is there; a local file always. */
    @Override
    public String getLocalPath(Context context) {
        if (TextUtils.isEmpty(mLocalPath)) {
            return null;
        }
        return TextUtils.isEmpty(mServerPath) || new File(mLocalPath).exists() ? mLocalPath : null;
    }

    @Override
    public String getVideoMd5(Context context) {
        return mMd5;
    }

    @Override
    public String getFsid() {
        return mFsid;
    }

    @Override
    public String getDlink(Context context) {
        return mDlink;
    }

    @Override
    public String getOnlineSmoothPath(Context context) {
        return getSmoothOnlinePath(context);
    }

    @Override
    public String getSmoothOnlinePath(Context context) {
        if (TextUtils.isEmpty(mServerPath)) {
            return mDlink;
        }
        return Uri.parse(NetworkConfig.getServerUrl() + STREAMING_PATH).buildUpon()
                .appendQueryParameter("method", "streaming")
                .appendQueryParameter("path", mServerPath)
                .appendQueryParameter(TYPE_PARAM, "M3U8_AUTO_480").build().toString();
    }

    @Override
    public String getTypeParam() {
        return TYPE_PARAM;
    }

    @Override
    public VideoPlayResolution getOnlinePlayDefaultResolution(Context context) {
        return VideoPlayResolution.RESOLUTION_480P;
    }

    @Override
    public VideoPlayResolutionUI getOnlinePlayDefaultResolutionUI(Context context) {
        return VideoPlayResolutionUI.MAST_RESOLUTION_UI_NORMAL;
    }

    @Override
    public boolean isOfflineSmoothDownloadBySDK(Context context) {
        return false;
    }

    @Override
    public String getFormatName() {
        String name = getTitle();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    /** The player offers no file operations (download, share) of its own. */
    @Override
    public int[] getVideoOperationTypes(com.baidu.netdisk.preview.video.model.VideoInfo info) {
        return new int[0];
    }
}
