/*
 * Common base for the diff and list jobs: it holds the receiver and account values and applies a
 * RecentRecordResponse to local storage. saveResponse inserts detail-list and add-list records
 * into the recent-file provider and the play-history manager, then marks dellList entries as
 * deleted. Null or empty lists are skipped.
 */
package com.baidu.netdisk.recent.service;

import android.os.ResultReceiver;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.recent.provider.RecentFileProviderHelper;
import com.baidu.netdisk.recent.ui.parser.RecentRecordResponse;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.ui.preview.video.helper.PlayHistoryManager;

public abstract class RecentServiceJob extends BaseReportJob {
    protected final ResultReceiver receiver;
    protected final String bduss;
    protected final String mUid;

    public RecentServiceJob(ResultReceiver receiver, String bduss, String uid) {
        super("RecentlyUsed");
        this.receiver = receiver;
        this.bduss = bduss;
        mUid = uid;
    }

    protected void saveResponse(RecentRecordResponse response) {
        if (response == null) {
            return;
        }
        if (response.mDetailList != null && response.mDetailList.size() > 0) {
            Logger2.d("RecentlyUsed", "开始插入数据库：list返回");
            // Detail-list rows are inserted with the flag true and add-list rows with false, so
            // one insert call serves both list and diff results.
            new RecentFileProviderHelper().insert(NetDiskApplication.mContext,
                    response.mDetailList, true);
            PlayHistoryManager.getInstance().addRecords(response.mDetailList);
        }
        if (response.mAddList != null && response.mAddList.size() > 0) {
            Logger2.d("RecentlyUsed", "开始插入数据库：diff返回");
            new RecentFileProviderHelper().insert(NetDiskApplication.mContext, response.mAddList, false);
            PlayHistoryManager.getInstance().addRecords(response.mAddList);
        }
        if (response.dellList != null && response.dellList.length > 0) {
            Logger2.d("RecentlyUsed", "开始更新数据库：deleteList");
            new RecentFileProviderHelper().updateDeleted(NetDiskApplication.mContext, response.dellList, true);
        }
    }
}
