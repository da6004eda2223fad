/*
 * Shows a download guide only when it has an Activity that is not finishing. show and showGuide
 * accept any Context but pass on only Activities.
 */
package com.baidu.netdisk.ui.widget.downloadguide;

import android.app.Activity;
import android.content.Context;

/**
 * Shows a download guide on a screen that is still up.
 */
public class DownloadGuideLauncher {

    /**
     * A null guide, a null activity or a finishing activity does nothing.
     */
    public void launch(Activity activity, DownloadGuide guide) {
        if (guide != null && activity != null && !activity.isFinishing()) {
            guide.show(activity);
        }
    }

    public void show(Context context, DownloadGuide guide) {
        // Any context that is not an Activity is ignored without error.
        if (context instanceof Activity) {
            launch((Activity) context, guide);
        }
    }

    public void showGuide(Context context, DownloadGuide guide) {
        show(context, guide);
    }
}
