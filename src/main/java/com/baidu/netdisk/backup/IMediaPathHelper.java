package com.baidu.netdisk.backup;

import java.util.List;

/**
 * The local folders of a backup and where their files go in the cloud.
 */
public interface IMediaPathHelper {

    /** The local folders the backup looks at. */
    List<String> getPaths();

    /** The cloud path of a local photo or video (or of a local folder's cloud folder). */
    String getPhotoRemotePath(String localPath);

    /** The cloud path of a local audio file (or of a local folder's cloud folder). */
    String getAudioRemotePath(String localPath);
}
