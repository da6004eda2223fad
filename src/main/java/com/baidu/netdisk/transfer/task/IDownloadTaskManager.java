package com.baidu.netdisk.transfer.task;

import android.os.ResultReceiver;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.transfer.task.download.generator.DownloadTaskGenerator;

import java.util.List;

/**
 * Starts downloads: the generator's tasks go into the download list and the list starts moving.
 * files are what the user chose; the receiver (may be null) hears success or failure.
 */
public interface IDownloadTaskManager {

    void addTasks(List<CloudFile> files, DownloadTaskGenerator generator, int from);

    void addTasks(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver, int from);

    void addTasks(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver, int from,
                  ITaskStateCallback callback);

    /** As addTasks, but tells the state callback first of all. */
    void startTasks(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver, int from,
                    ITaskStateCallback callback);

    /** As addTasks, without telling the user. */
    void addTasksSilently(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver, int from);

    void startDownloadTask(List<CloudFile> files, DownloadTaskGenerator generator, ResultReceiver receiver, int from);
}
