/*
 * Writes one pending row per local file into an account's upload task table, then starts that
 * account's transfer queue. The account comes from the processor factory when it names a non-empty
 * bduss or uid, each chosen separately, and from the constructor's values otherwise. Only rows the
 * content resolver accepts are counted; a positive count starts the queue and notifies the
 * interceptor, while the receiver, if given, always hears 1 or 2. addTask and startUpload run the
 * same call.
 */
package com.baidu.netdisk.transferlist;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.transfer.base.ITransferInterceptor;
import com.baidu.netdisk.transfer.base.UploadTaskInfo;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.task.IUploadTaskManager;
import com.baidu.netdisk.transfer.task.TransferTaskQueue;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;

import java.io.File;
import java.util.List;

/**
 * The upload manager: puts the task's files in the upload list of the factory's account (or its
 * own) and starts the list.
 */
public class UploadTaskManagerImpl implements IUploadTaskManager {

    /**
     * Fallback account, used when the factory is null or leaves its field empty.
     */
    private final String mBduss;

    private final String mUid;

    private final ITransferInterceptor mInterceptor;

    public UploadTaskManagerImpl(String bduss, String uid) {
        this(bduss, uid, null);
    }

    /** The interceptor hears when files have been added. */
    public UploadTaskManagerImpl(String bduss, String uid, ITransferInterceptor interceptor) {
        mBduss = bduss;
        mUid = uid;
        mInterceptor = interceptor;
    }

    @Override
    public void addUploadTask(UploadTaskInfo task, UploadProcessorFactory factory, ResultReceiver receiver) {
        Context context = BaseApplication.getContext();
        String bduss = factory != null && !TextUtils.isEmpty(factory.mBduss) ? factory.mBduss : mBduss;
        String uid = factory != null && !TextUtils.isEmpty(factory.mUid) ? factory.mUid : mUid;
        int added = 0;
        if (task != null && !TextUtils.isEmpty(bduss)) {
            // The task's filter, when set, decides which local paths are uploaded; without one
            // every path is used.
            List<String> paths = task.filter != null ? task.filter.filter(context, task.localPaths) : task.localPaths;
            // An empty remote directory means the root.
            String dir = TextUtils.isEmpty(task.remoteDir) ? "/" : task.remoteDir;
            for (String path : paths) {
                String name = new File(path).getName();
                ContentValues values = new ContentValues();
                values.put(TransferContract.Tasks.LOCAL_URL, path);
                // Joins directory and file name with exactly one slash: "/photos" or "/photos/"
                // with a.jpg both give "/photos/a.jpg", and an empty directory gives "/a.jpg".
                values.put(TransferContract.Tasks.REMOTE_URL, dir.endsWith("/") ? dir + name : dir + "/" + name);
                // File.length() gives 0 for a path that does not exist, so such a row is still
                // stored with size 0.
                values.put(TransferContract.Tasks.SIZE, new File(path).length());
                values.put(TransferContract.Tasks.TYPE, task.onDup);
                values.put(TransferContract.Tasks.STATE, TransferContract.STATE_PENDING);
                Uri uri = context.getContentResolver().insert(TransferContract.UploadTasks.buildUri(bduss), values);
                // A null uri means the row was not stored; it is not counted and the factory is
                // not tied to it.
                if (uri != null) {
                    added++;
                    if (factory != null) {
                        // Ties the factory to this stored row's uri through
                        // TransferTaskQueue.listen.
                        TransferTaskQueue.listen(uri, factory);
                    }
                }
            }
        }
        if (added > 0) {
            new TransferTaskQueue(bduss, uid).start(context);
            if (mInterceptor != null) {
                mInterceptor.onTransferAdded();
            }
        }
        // The receiver is told even when nothing was added: 1 for at least one stored row, 2 for
        // none.
        if (receiver != null) {
            receiver.send(added > 0 ? 1 : 2, new Bundle());
        }
    }

    @Override
    public void addTask(UploadTaskInfo task, UploadProcessorFactory factory, ResultReceiver receiver) {
        addUploadTask(task, factory, receiver);
    }

    @Override
    public void startUpload(UploadTaskInfo task, UploadProcessorFactory factory, ResultReceiver receiver) {
        addUploadTask(task, factory, receiver);
    }
}
