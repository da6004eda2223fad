package com.baidu.netdisk.transfer.task.download.generator;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.baidu.netdisk.transfer.base.ITaskGenerator;
import com.baidu.netdisk.transfer.base.OnProcessListener;
import com.baidu.netdisk.transfer.base.TransferErrorInfo;
import com.baidu.netdisk.transfer.storage.DownloadStorageHelper;
import com.baidu.netdisk.transfer.task.DownloadTask;
import com.baidu.netdisk.ui.transfer.TransferCallback;

import java.util.List;

/**
 * Puts the tasks of a generator in the download list: a file waiting or moving there already is
 * left out; the listener hears of each task's id, the callback tells the user.
 */
public class DownloadTaskGenerator {

    /** onTaskError's code for a file that is in the download list already. */
    public static final int ERROR_ALREADY_IN_LIST = 1;

    private final ITaskGenerator mGenerator;

    private final OnProcessListener mListener;

    private final TransferCallback mCallback;

    public DownloadTaskGenerator(ITaskGenerator generator, OnProcessListener listener, TransferCallback callback) {
        mGenerator = generator;
        mListener = listener;
        mCallback = callback;
    }

    /**
     * Adds the tasks; returns how many went in. With quiet the user is not told.
     */
    public int addTasks(Context context, String bduss, String uid, boolean quiet) {
        ContentResolver resolver = context.getContentResolver();
        DownloadStorageHelper storage = new DownloadStorageHelper(bduss);
        List<DownloadTask> tasks = mGenerator == null ? null : mGenerator.generate(context, bduss, uid);
        int added = 0;
        int skipped = 0;
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (storage.isInList(resolver, task.mRemoteUrl)) {
                    skipped++;
                    if (mListener != null) {
                        mListener.onTaskError(ERROR_ALREADY_IN_LIST, new TransferErrorInfo());
                    }
                    continue;
                }
                Uri uri = storage.insertTask(resolver, task, false, false);
                if (uri == null) {
                    continue;
                }
                task.taskId = (int) Long.parseLong(uri.getLastPathSegment());
                added++;
                if (mListener != null) {
                    mListener.onTaskStart(task.taskId);
                }
            }
        }
        if (!quiet && mCallback != null) {
            mCallback.onTasksAdded(context, added, skipped);
        }
        return added;
    }
}
