/*
 * Forwards a share-directory operation-log page request to an IShareDirectory manager, adding the
 * signed-in account's BDUSS and uid. The results come back through the caller's ResultReceiver,
 * not as a return value.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.ui.sharedirectory.IShareDirectoryOperationLogView;

public class ShareDirectoryOperationLogPresenter {
    private IShareDirectoryOperationLogView operationLogView;

    private IShareDirectory shareDirectoryManager;

    public ShareDirectoryOperationLogPresenter(IShareDirectoryOperationLogView view, IShareDirectory shareDirectoryManager) {
        operationLogView = view;
        this.shareDirectoryManager = shareDirectoryManager;
    }

    /**
     * Paging arguments, from startId down to itemCount, are passed through exactly as received;
     * the view stays unchanged because the receiver handles the reply.
     */
    public void requestOperationLog(Context context, long startId, long startFid, long endFid, int page, int itemCount, ResultReceiver receiver) {
        shareDirectoryManager.getShareDirectoryOperationLog(context, startId, startFid, endFid, page, itemCount, receiver,
                AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }
}
