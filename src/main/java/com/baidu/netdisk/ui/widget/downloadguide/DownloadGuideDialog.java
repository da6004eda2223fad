package com.baidu.netdisk.ui.widget.downloadguide;

import android.app.Activity;

import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.ui.manager.DialogBuilder;

/**
 * The download guide as a dialog: the download has started and can be followed in the transfer
 * list.
 */
public class DownloadGuideDialog implements DownloadGuide {

    @Override
    public void show(Activity activity) {
        new DialogBuilder().buildDialog(activity, activity.getString(R.string.download_guide_title),
                activity.getString(R.string.download_guide_content), activity.getString(R.string.dialog_default_ok));
    }
}
