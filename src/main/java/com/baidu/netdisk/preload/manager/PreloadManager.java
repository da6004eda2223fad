package com.baidu.netdisk.preload.manager;

import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;

import java.io.File;

/**
 * The video play cache: where the player keeps what it fetched of a video (by md5), the copies of
 * the 1080P play lists fetched ahead (M3u8Requester), and which video plays now, so that the
 * preloading of others leaves it alone.
 */
public class PreloadManager {

    private static final String CACHE_DIR = "video_play_cache";

    private static final String M3U8_SUFFIX = ".m3u8";

    private static volatile PreloadManager sInstance;

    private volatile String mCurrentPlayVideoMd5;

    public static PreloadManager getInstance() {
        if (sInstance == null) {
            synchronized (PreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new PreloadManager();
                }
            }
        }
        return sInstance;
    }

    /** The video playing now (null or "" none). */
    public void setCurrentPlayVideoMd5(String md5) {
        mCurrentPlayVideoMd5 = md5;
    }

    /** The folder of the play cache (made when missing). */
    public String getPlayCacheRoot() {
        File root = new File(BaseApplication.getContext().getCacheDir(), CACHE_DIR);
        if (!root.isDirectory()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /** Where the 1080P play list of the video of this md5 is kept. */
    public String getLocalM3u8Path(String md5) {
        return new File(getPlayCacheRoot(), md5 + M3U8_SUFFIX).getAbsolutePath();
    }

    public boolean hasLocalM3u8(String md5) {
        return !TextUtils.isEmpty(md5) && new File(getLocalM3u8Path(md5)).length() > 0;
    }

    /**
     * Asks for the video of this key (md5, with the resolution's suffix) to be cached ahead. The
     * stand-in server has no preload service, and a video is known here by its path only when
     * M3u8Requester fetches it, so nothing is fetched by md5 alone; a key already cached stays.
     */
    public void preloadByMd5(String key) {
    }
}
