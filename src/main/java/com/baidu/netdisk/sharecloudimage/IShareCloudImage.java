package com.baidu.netdisk.sharecloudimage;

import android.content.Context;
import android.os.ResultReceiver;

/**
 * The photos of a folder another user shares with this one
 * (getService("share_cloud_image_service")): brought into the album store under the folder's
 * path, where ShareCloudImageUris reads them.
 */
public interface IShareCloudImage {

    /** The photos of the shared folder at rootPath, for its timeline; the receiver is told when done. */
    void requestTimelineImages(Context context, String rootPath, ResultReceiver receiver, String bduss, String uid);

    /** Brings the photos of the shared folder at rootPath up to date. */
    void refreshSharedImages(Context context, String rootPath, ResultReceiver receiver, String bduss, String uid);
}
