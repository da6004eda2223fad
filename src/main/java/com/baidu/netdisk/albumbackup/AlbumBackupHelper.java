package com.baidu.netdisk.albumbackup;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.android.util.AndroidUtils;

import java.io.File;

/**
 * Where the photo album of this device is kept in the cloud drive.
 */
public class AlbumBackupHelper {

    /** the cloud folder of this device's photos */
    public static final String DEFAULT_BACKUP_PATH = "/\u6765\u81ea\uff1a" + Build.MODEL;

    /**
     * The cloud folder of a local album folder: the camera folder goes to the default backup path;
     * other folders have none (null).
     */
    public String getBackupRemotePath(String localDirectory) {
        if (TextUtils.isEmpty(localDirectory)) {
            return null;
        }
        String camera = new File(AndroidUtils.MediaPathUtil.getImageDirectory()).getAbsolutePath();
        return new File(localDirectory).getAbsolutePath().equals(camera) ? DEFAULT_BACKUP_PATH : null;
    }
}
