/*
 * Asks personalPageApi to create a transfer task for one file (mFsid in album mAlbumId of mUK)
 * into mDestPath, then polls that task once a second until the API marks it finished. If the
 * finished task's second element is empty, it fetches metadata for mDestPath joined with
 * mFileName, stores it through OfflineTaskDb and sends code 1. Otherwise mReceiver gets code 2,
 * carrying the task's list under com.baidu.netdisk.RESULT when that list is non-empty. The sleeps
 * between polls block the calling thread for the whole wait.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.share.storage.db.OfflineTaskDb;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 保存相册文件到网盘
 *
 */
public class CreateAlbumTransferTaskJob extends PersonalPageJob {

    private final String mAlbumId;
    private final String mUK;
    private final String mFileName;
    private final String mFsid;
    private final String mDestPath;

    public CreateAlbumTransferTaskJob(ServiceRequest request, String uk, String albumId, String filename, String fsid, String destPath) {
        super("CreateAlbumTransferTaskJob", request);
        this.mUK = uk;
        this.mAlbumId = albumId;
        this.mFileName = filename;
        this.mFsid = fsid;
        this.mDestPath = destPath;
    }

    @Override
    protected void execute() throws Exception {
        Logger2.d("CreateAlbumTransferTaskJob", "createAlbumTransferTask" + "::" + "albumId" + mAlbumId + ":uk:" + mUK +
                ":fsId:" + mFsid + ":destPath:" + mDestPath + ":filename:" + mFileName);
        // A null or empty taskId skips both polling and the metadata step, leaving taskInfo null
        // and notify false.
        String taskId = personalPageApi.createAlbumTransferTask(mBduss, mUid, mUK, mAlbumId, mFsid, mDestPath);
        Pair taskInfo = null;
        boolean notify = false;
        if (!TextUtils.isEmpty(taskId)) {
            // 轮询任务状态，直到任务完成
            do {
                // taskInfo starts null, so the first pass always queries. The loop exits after
                // a query returns a pair whose first is true, or when the sleep is interrupted,
                // which reports code 2. Every query, including the last, is followed by a
                // one-second sleep.
                if (taskInfo != null && (Boolean) taskInfo.first) {
                    break;
                }
                taskInfo = personalPageApi.queryAlbumTransferTask(mBduss, mUid, taskId);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger2.e("CreateAlbumTransferTaskJob", "", e);
                    Thread.currentThread().interrupt();
                    if (mReceiver != null) {
                        mReceiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
            } while (true);
            // An empty or null second element on the final pair is the only case that proceeds to
            // the metadata step; a non-empty one is sent back to the receiver further down.
            if (CollectionUtils.isEmpty((Collection) taskInfo.second)) {
                ArrayList<String> targetpaths = new ArrayList<String>(1);
                // Only this one joined path is looked up, which is why the list is sized for one
                // entry.
                String donePath = FileNameUtils.getFilePath(mDestPath, mFileName);
                Logger2.d("CreateAlbumTransferTaskJob", "DONEPATH=" + donePath);
                targetpaths.add(donePath);
                GetMetaResponse response = personalPageApi.getFileMetas(targetpaths, mBduss, mUid);
                // The fetched metadata is written to an OfflineTaskDb scoped by mBduss using
                // mContext. notify is set only after both calls return, so an exception here
                // leaves execute without any reply.
                OfflineTaskDb offlineTaskDb = new OfflineTaskDb(mBduss);
                offlineTaskDb.saveFileMetas(mContext, response, targetpaths);
                notify = true;
            }
        }
        if (mReceiver == null) {
            return;
        }
        if (notify) {
            mReceiver.send(1, Bundle.EMPTY);
        } else if (taskInfo != null && CollectionUtils.isNotEmpty((Collection) taskInfo.second)) {
            Bundle resultData = new Bundle();
            resultData.putParcelableArrayList("com.baidu.netdisk.RESULT", (ArrayList) taskInfo.second);
            mReceiver.send(2, resultData);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }

}
