/*
 * Holds a single process-wide VastDlna engine, which is created and initialized on first request.
 * releaseDlna tears it down, and the next getVastDlna then builds and initializes a new one.
 */
package com.baidu.netdisk.ui.preview.video.helper;

import com.baidu.dlna.VastDlna;

/**
 * 负责VAST DLNA的管理
 *
 */

public class VastDlnaManager {
    private VastDlna mVastDlna = null;

    /**
     * The holder class delays creating the manager until getInstance first runs.
     */
    private static class SingletonHolder {
        private static final VastDlnaManager instance = new VastDlnaManager();
    }

    private VastDlnaManager() {
    }

    public static final VastDlnaManager getInstance() {
        return SingletonHolder.instance;
    }

    public VastDlna getVastDlna() {
        if (mVastDlna == null) {
            mVastDlna = new VastDlna();
            mVastDlna.initDlnaEngine();
        }
        return mVastDlna;
    }

    public void releaseDlna() {
        if (mVastDlna != null) {
            mVastDlna.releaseDlnaEngine();
            mVastDlna = null;
        }
    }
}
