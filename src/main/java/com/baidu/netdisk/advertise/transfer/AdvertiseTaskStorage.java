package com.baidu.netdisk.advertise.transfer;

import android.content.ContentResolver;

import com.baidu.netdisk.transfer.task.TransferTask;

/**
 * The downloads of advertised apps' installers, kept apart from the accounts' transfer lists.
 */
public class AdvertiseTaskStorage extends TransferTask.TaskStorage {

    public AdvertiseTaskStorage(ContentResolver resolver) {
        super(resolver, "advertise");
    }
}
