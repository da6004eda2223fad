package com.baidu.netdisk.albumbackup;

import com.baidu.netdisk.backup.IMediaPathHelper;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The local folders of a backup and where their files go in the cloud. Files of a folder without
 * its own cloud folder go straight under defaultRootPath: the album backup folder for photos and
 * videos, the audio backup folder for audio.
 */
public abstract class AlbumBackupPathBase implements IMediaPathHelper {

    protected String defaultRootPath = CloudFileConstants.photoRemoteDir;

    public abstract ArrayList<String> getBackupDirs();

    /** The cloud path of a local file (or of a local folder's cloud folder). */
    public abstract String getRemotePath(String path);

    /** @return whether the saved folders changed */
    public abstract boolean setBackupDirs(List<String> dirs);

    @Override
    public List<String> getPaths() {
        return getBackupDirs();
    }

    @Override
    public synchronized String getPhotoRemotePath(String path) {
        return remotePathUnder(CloudFileConstants.photoRemoteDir, path);
    }

    /** Where an uploaded photo or video goes. */
    public String getPhotoUploadPath(String path) {
        return getPhotoRemotePath(path);
    }

    @Override
    public synchronized String getAudioRemotePath(String path) {
        return remotePathUnder(CloudFileConstants.audioRemoteDir, path);
    }

    private String remotePathUnder(String root, String path) {
        String saved = defaultRootPath;
        defaultRootPath = root;
        try {
            return getRemotePath(path);
        } finally {
            defaultRootPath = saved;
        }
    }
}
