/*
 * Gives the shared media library query its audio parts: the external audio table to read, and the
 * account's audio backup records, whose paths are skipped as already backed up.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.netdisk.backup.audio.provider.AudioBackupProviderHelper;
import com.baidu.netdisk.backup.provider.MediaBackupRecords;

/**
 * The audio files to back up.
 */
public class AudioBackupQuery extends MediaStoreBackupQuery {

    /** The audio files of the media library. */
    public static final class AudioData {
        public static final Uri URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected Uri getMediaUri() {
        return AudioData.URI;
    }

    @Override
    protected MediaBackupRecords getRecords(String bduss) {
        return new AudioBackupProviderHelper(bduss);
    }
}
