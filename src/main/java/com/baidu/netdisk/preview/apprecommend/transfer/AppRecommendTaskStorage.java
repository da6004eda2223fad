package com.baidu.netdisk.preview.apprecommend.transfer;

import android.content.ContentResolver;

import com.baidu.netdisk.transfer.task.TransferTask;

/**
 * The downloads of recommended apps' installers (the apps that open a file the device cannot),
 * kept apart from the accounts' transfer lists.
 */
public class AppRecommendTaskStorage extends TransferTask.TaskStorage {

    public AppRecommendTaskStorage(ContentResolver resolver) {
        super(resolver, "app_recommend");
    }
}
