package com.baidu.netdisk.backup.albumbackup;

import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.netdisk.backup.photo.provider.PhotoBackupContract;
import com.baidu.netdisk.backup.photo.provider.PhotoBackupProviderHelper;
import com.baidu.netdisk.backup.provider.MediaBackupRecords;

import java.util.HashMap;
import java.util.List;

/**
 * The photos to back up.
 */
public class PhotoBackupQuery extends MediaStoreBackupQuery {

    /** The photos of the media library. */
    public static final class PhotoData {
        public static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected Uri getMediaUri() {
        return PhotoData.URI;
    }

    @Override
    protected MediaBackupRecords getRecords(String bduss) {
        return new PhotoBackupProviderHelper(bduss);
    }

    /** The backed-up photos as records of the server's backup configuration. */
    public List<HashMap<String, Object>> queryBackupConfs(String bduss) {
        return queryBackupConfs(bduss, PhotoBackupContract.PhotoBackupConf.buildUri(bduss));
    }
}
