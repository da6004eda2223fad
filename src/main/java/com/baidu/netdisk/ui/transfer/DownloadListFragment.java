/*
 * Points TransferListFragment at the download tasks: listUri gives the account's whole list for
 * its loader, and taskUri gives one task to pause, restart or remove.
 */
package com.baidu.netdisk.ui.transfer;

import android.net.Uri;

import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * The download list.
 */
public class DownloadListFragment extends TransferListFragment {

    @Override
    protected Uri listUri(String bduss) {
        return TransferContract.DownloadTasks.buildUri(bduss);
    }

    @Override
    protected Uri taskUri(long id, String bduss) {
        return TransferContract.DownloadTasks.buildTaskUri(id, bduss);
    }
}
