package com.baidu.netdisk.backup.albumbackup;

import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.netdisk.backup.provider.MediaBackupRecords;
import com.baidu.netdisk.backup.video.provider.VideoBackupContract;
import com.baidu.netdisk.backup.video.provider.VideoBackupProviderHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The videos to back up.
 */
public class VideoBackupQuery extends MediaStoreBackupQuery {

    /** The videos of the media library. */
    public static final class VideoData {
        public static final Uri URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected Uri getMediaUri() {
        return VideoData.URI;
    }

    @Override
    protected MediaBackupRecords getRecords(String bduss) {
        return new VideoBackupProviderHelper(bduss);
    }

    /** The backed-up videos as records of the server's backup configuration. */
    public List<HashMap<String, Object>> queryBackupConfs(String bduss) {
        return queryBackupConfs(bduss, VideoBackupContract.VideoBackupConf.buildUri(bduss));
    }
}
