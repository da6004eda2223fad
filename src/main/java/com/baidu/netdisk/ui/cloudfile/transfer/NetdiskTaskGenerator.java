package com.baidu.netdisk.ui.cloudfile.transfer;

import android.content.Context;

import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.transfer.base.ITaskGenerator;
import com.baidu.netdisk.transfer.task.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks of files of the drive: each file goes to the download folder under its path on
 * the drive; folders make no task here (their files are added one by one). type: the original file
 * or the smooth copy of a video.
 */
public class NetdiskTaskGenerator implements ITaskGenerator {

    private final List<CloudFile> mFiles;

    private final int mType;

    public NetdiskTaskGenerator(List<CloudFile> files, int type) {
        mFiles = files;
        mType = type;
    }

    @Override
    public List<DownloadTask> generate(Context context, String bduss, String uid) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        if (mFiles == null) {
            return tasks;
        }
        String dir = StorageConfigUtil.getDefaultDirectory(context);
        for (CloudFile file : mFiles) {
            if (file == null || file.isDir() || file.getFilePath() == null) {
                continue;
            }
            String path = file.getFilePath();
            DownloadTask task = new DownloadTask(dir + (path.startsWith("/") ? path : "/" + path), path,
                    file.getSize(), file.md5, bduss, uid);
            task.setType(mType);
            tasks.add(task);
        }
        return tasks;
    }
}
