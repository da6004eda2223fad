package com.baidu.netdisk.preview.video.source;

import android.content.Context;

import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayResolution;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayResolutionUI;

/**
 * A video the player plays: a cloud file (by its server path), a download link or a local file,
 * with what is known of the file.
 */
public interface IVideoSource {

    String getTitle();

    /** The cloud file's path, null for a source that is no cloud file. */
    String getServerPath();

    /** A local file to play, null when the video plays online. */
    String getLocalPath(Context context);

    String getVideoMd5(Context context);

    String getFsid();

    /** The original file's download link. */
    String getDlink(Context context);

    /** The address the smooth (streamed) video plays from. */
    String getOnlineSmoothPath(Context context);

    /** The online address of the smooth stream. */
    String getSmoothOnlinePath(Context context);

    /** The query parameter of the stream address that names its resolution. */
    String getTypeParam();

    VideoPlayResolution getOnlinePlayDefaultResolution(Context context);

    /** The top resolution mark of the video, null when it has none. */
    VideoPlayResolutionUI getOnlinePlayDefaultResolutionUI(Context context);

    boolean isOfflineSmoothDownloadBySDK(Context context);

    String getFormatName();

    int getWidth();

    int getHeight();

    long getSize();

    /** Seconds. */
    long getDuration();
}
