package com.baidu.netdisk.ui.preview;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.preview.apprecommend.listener.IAppRecommendCheckListener;
import com.baidu.netdisk.ui.open.OpenFileDialog;
import com.baidu.netdisk.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.util.ArrayList;

/**
 * Opens a cloud file once the recommendation check answered: an app on the device views it, so the
 * open-file dialog downloads it and hands it to that app; otherwise the recommendation page offers
 * the apps that open it (for the copy the open-file dialog would make).
 */
class OpenFileRecommendListener implements IAppRecommendCheckListener {

    private final String mFileName;
    private final Context mContext;
    private final CloudFile mFile;

    OpenFileRecommendListener(String fileName, int category, Context context, CloudFile file,
                              ArrayList<String> imageAdapterUris) {
        // The category and the image list of the caller play no part in opening the file here.
        mFileName = fileName;
        mContext = context;
        mFile = file;
    }

    @Override
    public void onCheckFinish(boolean needRecommend) {
        if (needRecommend) {
            AppRecommendDialog.startActivityByFilePath(mContext,
                    StorageConfigUtil.getPreviewDefaultSaveDir() + mFile.getFilePath(), 0);
            return;
        }
        Intent intent = new Intent(mContext, OpenFileDialog.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("remote_path", mFile.getFilePath())
                .putExtra("size", mFile.getSize())
                .putExtra("fid", String.valueOf(mFile.getFileId()))
                .putExtra("file_name", mFileName);
        mContext.startActivity(intent);
    }
}
