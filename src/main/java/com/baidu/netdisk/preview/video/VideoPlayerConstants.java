package com.baidu.netdisk.preview.video;

import com.baidu.netdisk.kernel.android.util.storage.StorageUtils;

/**
 * The states and choices of the video player.
 */
public class VideoPlayerConstants {

    /** Where downloaded subtitles are kept. */
    public static final String SUBTITLE_DIR = StorageUtils.getAppStoragePath() + "subtitle";

    /** The state of the player plugin; the player is built in, so it is installed. */
    public enum VideoPluginStatus {
        INSTALLED
    }

    /** The resolutions a cloud video streams in. */
    public enum VideoPlayResolution {
        RESOLUTION_360P,
        RESOLUTION_480P,
        RESOLUTION_720P,
        RESOLUTION_1080P,
        RESOLUTION_ORIGIN
    }

    /** The top resolution mark the player shows: none above 1080P, 2K or 4K. */
    public enum VideoPlayResolutionUI {
        MAST_RESOLUTION_UI_NORMAL,
        MAST_RESOLUTION_UI_2K,
        MAST_RESOLUTION_UI_4K
    }

    /** Streamed (smooth) or the original file. */
    public enum VideoPlayQuality {
        SMOOTH,
        ORIGINAL
    }

    /** Why a video's information could not be had; the player turns the ordinal into the error. */
    public enum VideoInfoError {
        NO_NETWORK,
        UNKNOW_ERROR,
        FORBIDDEN_PLAY_VIDEO,
        UN_LOGIN
    }

    public enum VideoDecodeMode {
        HW_DECODE,
        SW_DECODE
    }

    /** Which request of a video's information failed (named by the information controllers). */
    public enum VideoType {
        VIDEO_INFO,
        ORIGINAL_INFO
    }
}
