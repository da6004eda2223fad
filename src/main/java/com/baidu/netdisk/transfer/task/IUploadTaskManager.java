package com.baidu.netdisk.transfer.task;

import android.os.ResultReceiver;

import com.baidu.netdisk.transfer.base.UploadTaskInfo;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;

/**
 * Starts uploads: the task's files go into the upload list and the list starts moving; the
 * factory names the account and hears of each file's end, the receiver (may be null) hears
 * whether files were added.
 */
public interface IUploadTaskManager {

    void addUploadTask(UploadTaskInfo task, UploadProcessorFactory factory, ResultReceiver receiver);

    void addTask(UploadTaskInfo task, UploadProcessorFactory factory, ResultReceiver receiver);

    void startUpload(UploadTaskInfo task, UploadProcessorFactory factory, ResultReceiver receiver);
}
