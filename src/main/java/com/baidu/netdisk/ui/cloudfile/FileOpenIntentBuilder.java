package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.component.filesystem.caller.MConstantApi;
import com.baidu.netdisk.ui.open.OpenFileDialog;
import com.baidu.netdisk.ui.preview.OpenFileHelper;

/**
 * Intents that open cloud files: an archive opens in the unzip screen, which lists it on the
 * server (OpenFileHelper.createUnzipIntent); a folder opens in the file list.
 */
public class FileOpenIntentBuilder {

    /**
     * The intent opening an archive of the drive in the unzip screen; the arguments are those of
     * OpenFileHelper.createUnzipIntent.
     */
    public Intent buildOpenIntent(Activity activity, int source, String filePath, String unzipPath, long fileSize,
                                  String product, String fsid, long shareId, long uk, String shareHost,
                                  String md5, CloudFile cloudFile) {
        return new OpenFileHelper().createUnzipIntent(activity, source, filePath, unzipPath, fileSize, product, fsid,
                shareId, uk, shareHost, md5, cloudFile);
    }

    /**
     * As buildOpenIntent, for a search result whose path is given in place of the digest.
     */
    public Intent build(Activity activity, int type, String fileName, String path, long serverTime, String from,
                        String fid, long localCTime, long localMTime, String localPath, String filePath,
                        CloudFile parent) {
        Intent intent = buildOpenIntent(activity, type, fileName, path, 0L, from, fid, 0L, 0L,
                null, null, parent);
        if (filePath != null) {
            intent.putExtra(OpenFileDialog.EXTRA_KEY_REMOTE_PATH, CloudFileUtils.getFullPath(filePath, fileName));
        }
        return intent;
    }

    /**
     * Opens a folder in the file list, for a result.
     */
    public void launch(Activity activity, CloudFile directory, int requestCode) {
        Intent intent = buildDirectoryIntent(activity, directory);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void open(Activity activity, CloudFile directory, int requestCode) {
        launch(activity, directory, requestCode);
    }

    /**
     * Opens a folder in the file list.
     */
    public void open(Activity activity, CloudFile directory) {
        if (directory == null) {
            return;
        }
        Intent intent = buildDirectoryIntent(activity, directory);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * The file list screen (named by the main module's constant API) in the given folder; null
     * when the API is missing.
     */
    private static Intent buildDirectoryIntent(Activity activity, CloudFile directory) {
        MConstantApi constantApi = CommunicationHub.getInstance().getApiFactory().create(MConstantApi.class);
        Class<?> fileList = constantApi == null ? null : constantApi.getMyNetdiskActivity();
        if (fileList == null) {
            return null;
        }
        Intent intent = new Intent(activity, fileList);
        intent.putExtra(BaseNetdiskFragment.EXTRA_DIRECTORY, directory.getFilePath());
        intent.putExtra("extra_file", directory);
        return intent;
    }
}
