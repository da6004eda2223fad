package com.baidu.netdisk.cloudimage.ui;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudimage.service.AlbumService;
import com.baidu.netdisk.sharecloudimage.IShareCloudImage;

/**
 * The share_cloud_image_service: the photos of a shared-to-me folder come from its file list (which
 * the share directory service fetches) into the album store, under the folder's path.
 */
public class ShareCloudImageManager implements IShareCloudImage {

    @Override
    public void requestTimelineImages(Context context, String rootPath, ResultReceiver receiver, String bduss,
                                      String uid) {
        AlbumService.requestSharedImages(context, receiver, rootPath, true);
    }

    @Override
    public void refreshSharedImages(Context context, String rootPath, ResultReceiver receiver, String bduss,
                                    String uid) {
        AlbumService.requestSharedImages(context, receiver, rootPath, false);
    }
}
