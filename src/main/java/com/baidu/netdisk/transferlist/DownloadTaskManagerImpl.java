/*
 * Turns a download request into tasks of the signed-in account and starts that account's transfer
 * queue. Every public entry point funnels into add; they differ only in whether a receiver, a
 * state callback or quiet mode is passed along. The account's bduss and uid are read again at each
 * call. The outcome goes to both the callback and the receiver: onStart and code 1 when at least
 * one task was added, onCancel and code 2 otherwise.
 */
package com.baidu.netdisk.transferlist;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.transfer.task.IDownloadTaskManager;
import com.baidu.netdisk.transfer.task.ITaskStateCallback;
import com.baidu.netdisk.transfer.task.TransferTaskQueue;
import com.baidu.netdisk.transfer.task.download.generator.DownloadTaskGenerator;

import java.util.List;

/**
 * The download manager of the signed-in account: puts the generator's tasks in its download list
 * and starts the list.
 */
public class DownloadTaskManagerImpl implements IDownloadTaskManager {

    /**
     * Null means the application context, resolved at each call by context().
     */
    private final Context mContext;

    public DownloadTaskManagerImpl() {
        this(null);
    }

    /** context shows the user's messages (the application's if null). */
    public DownloadTaskManagerImpl(Context context) {
        mContext = context;
    }

    private Context context() {
        return mContext != null ? mContext : BaseApplication.getContext();
    }

    /**
     * The file list only gates the call, since null or empty adds nothing; the generator's
     * addTasks, which receives no file list here, stores the tasks and returns how many it stored,
     * with quiet passed as its last argument.
     */
    private void add(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver,
                     ITaskStateCallback callback, boolean quiet) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        int added = 0;
        // Without a generator, files or a non-empty bduss, added stays 0 and the call ends on the
        // cancel path below.
        if (generator != null && files != null && !files.isEmpty() && bduss != null && bduss.length() > 0) {
            added = generator.addTasks(context(), bduss, uid, quiet);
        }
        if (added > 0) {
            // The queue starts only when something was added: a generator returning 3 starts the
            // queue of this bduss and uid, then onStart and result code 1 follow.
            new TransferTaskQueue(bduss, uid).start(context());
            if (callback != null) {
                callback.onStart();
            }
            if (receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
        } else {
            // Any count of 0 or less, including a skipped generator, reports cancel and result
            // code 2.
            if (callback != null) {
                callback.onCancel();
            }
            if (receiver != null) {
                receiver.send(2, new Bundle());
            }
        }
    }

    @Override
    public void addTasks(List<CloudFile> files, DownloadTaskGenerator generator, int from) {
        add(files, generator, null, null, false);
    }

    @Override
    public void addTasks(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver, int from) {
        add(files, generator, receiver, null, false);
    }

    @Override
    public void addTasks(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver, int from,
                         ITaskStateCallback callback) {
        add(files, generator, receiver, callback, false);
    }

    @Override
    public void startTasks(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver, int from,
                           ITaskStateCallback callback) {
        add(files, generator, receiver, callback, false);
    }

    @Override
    public void addTasksSilently(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver,
                                 int from) {
        // Same path as the other entry points, with quiet set to true for the generator.
        add(files, generator, receiver, null, true);
    }

    @Override
    public void startDownloadTask(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver,
                                  int from) {
        add(files, generator, receiver, null, false);
    }

    public void startDownload(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver,
                              int from, ITaskStateCallback callback) {
        add(files, generator, receiver, callback, false);
    }

    public void addDownloadTasks(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver,
                                 int from) {
        add(files, generator, receiver, null, false);
    }
}
