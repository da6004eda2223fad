package com.baidu.netdisk.ui.widget.downloadguide;

import android.app.Activity;

/**
 * Something shown to the user once a download has started (where to find the file).
 */
public interface DownloadGuide {

    void show(Activity activity);
}
