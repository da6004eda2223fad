package com.baidu.netdisk.ui.share;

import android.content.Context;

/**
 * Shares the files of a ShareOption: shows the share dialog, and reports the state of the share
 * task after it ran.
 */
public interface IFileShareController {

    void showShareDialog();

    void reportShareTaskStatus(Context context, boolean fromBroadcast);
}
