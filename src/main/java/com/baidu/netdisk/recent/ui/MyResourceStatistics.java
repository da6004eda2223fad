package com.baidu.netdisk.recent.ui;

import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * Statistics of the files the user opens: from the recently used list, and from the "我的资源"
 * folder (where the user's saved resources go).
 */
public final class MyResourceStatistics {

    private static final String MY_RESOURCE_DIR = "/我的资源";

    private MyResourceStatistics() {
    }

    /**
     * Whether the file is in the "我的资源" folder or below it.
     */
    public static boolean isInMyResrouce(CloudFile file) {
        if (file == null || TextUtils.isEmpty(file.path)) {
            return false;
        }
        return file.path.equals(MY_RESOURCE_DIR) || file.path.startsWith(MY_RESOURCE_DIR + "/");
    }

    /**
     * Counts a preview of a file of "我的资源", by the file's category.
     */
    public static void statisticMyResourcePreview(CloudFile file) {
        if (file == null) {
            return;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_resource_preview",
                String.valueOf(file.category));
    }

    /**
     * Counts an opened file of a recent record with the record's action type and the file's
     * category.
     */
    public static void statisticPreviewAction(int actionType, CloudFile file) {
        if (file == null) {
            return;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recent_preview_action",
                String.valueOf(actionType), String.valueOf(file.category));
        if (isInMyResrouce(file)) {
            statisticMyResourcePreview(file);
        }
    }

    /**
     * A file of a recent group was opened from the home list.
     */
    public static void reportOpenFile(RecentFileGroupItem item, CloudFile file) {
        if (item == null) {
            return;
        }
        statisticPreviewAction(item.actionType, file);
    }
}
