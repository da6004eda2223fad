/*
 * Points the transfer list screen at one account's upload tasks: listUri gives the URI of the
 * whole list and taskUri the URI of one task by its id.
 */
package com.baidu.netdisk.ui.transfer;

import android.net.Uri;

import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * The upload list.
 */
public class UploadListFragment extends TransferListFragment {

    @Override
    protected Uri listUri(String bduss) {
        return TransferContract.UploadTasks.buildUri(bduss);
    }

    @Override
    protected Uri taskUri(long id, String bduss) {
        return TransferContract.UploadTasks.buildTaskUri(id, bduss);
    }
}
