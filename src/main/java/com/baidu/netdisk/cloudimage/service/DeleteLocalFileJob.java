package com.baidu.netdisk.cloudimage.service;

import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.statistics.BaseReportJob;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the local copies of cloud files: a downloaded file lies in the download folder under its
 * cloud path. The receiver gets 0 when no copy is left, 1 when a copy could not be deleted; folders
 * and files without a copy are passed over.
 */
public class DeleteLocalFileJob extends BaseReportJob {

    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAIL = 1;

    private final ArrayList<CloudFile> mFiles;

    private final ResultReceiver mReceiver;

    /**
     * @param source who deletes (the job's name in the statistics)
     */
    public DeleteLocalFileJob(String source, ArrayList<CloudFile> files, ResultReceiver receiver) {
        super(source);
        mFiles = files == null ? new ArrayList<CloudFile>() : new ArrayList<CloudFile>(files);
        mReceiver = receiver;
    }

    @Override
    protected void performExecute() {
        String dir = StorageConfigUtil.getDefaultDirectory(BaseApplication.getContext());
        boolean failed = false;
        for (CloudFile file : mFiles) {
            if (file == null || file.isDir() || file.getFilePath() == null) {
                continue;
            }
            String path = file.getFilePath();
            File copy = new File(dir + (path.startsWith("/") ? path : "/" + path));
            if (copy.isFile() && !copy.delete()) {
                failed = true;
            }
        }
        if (mReceiver != null) {
            mReceiver.send(failed ? RESULT_FAIL : RESULT_SUCCESS, null);
        }
    }
}
