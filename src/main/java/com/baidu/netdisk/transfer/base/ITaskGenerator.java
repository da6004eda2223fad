package com.baidu.netdisk.transfer.base;

import android.content.Context;

import com.baidu.netdisk.transfer.task.DownloadTask;

import java.util.List;

/**
 * Makes the download tasks of what the user chose.
 */
public interface ITaskGenerator {

    List<DownloadTask> generate(Context context, String bduss, String uid);
}
