/*
 * Supplies the GetImageListJob steps for selecting images from a device album into a collection.
 * selectImages pages by numeric offset, and the results go to the per-account collection images
 * table. The reported bundle carries the server cursor, a has-more flag and the collection's file
 * count. A null name is passed to the parent constructor.
 */
package com.baidu.netdisk.xpan.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.xpan.constants.CloudFileCategory;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.CloudImageFile;
import com.baidu.netdisk.xpan.io.parser.model.ListImagesResponse;
import com.baidu.netdisk.xpan.provider.ImageOperationBuilder;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class ListSelectImagesJob extends GetImageListJob {

    ListSelectImagesJob(Context context, ResultReceiver receiver, String bduss, String uid,
            String deviceId, String albumUid, int start, int pageSize) {
        super(context, receiver, bduss, uid, deviceId, albumUid, start, pageSize, null);
    }

    @Override
    protected Bundle buildResultBundle(@NonNull ListImagesResponse response) {
        Bundle bundle = new Bundle(3);
        // Here the RESULT key carries the server cursor, not a page image count as in
        // ListAlbumImagesJob.
        bundle.putInt("com.baidu.netdisk.RESULT", response.cursor);
        bundle.putBoolean("com.baidu.netdisk.xpan.extra.HAS_MORE", response.hasMore != 0);
        bundle.putInt("com.baidu.netdisk.xpan.extra.COLLECTION_FILE_COUNT", response.fileCount);
        return bundle;
    }

    @Override
    protected ListImagesResponse fetchImageList(int pageSize, int start, String lastImageId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
        // Offset paging: start is sent and lastImageId is ignored.
        return api.selectImages(mDeviceId, mAlbumId, CloudFileCategory.IMAGE, pageSize, start);
    }

    @Override
    protected Uri getContentUri() {
        return SmartDeviceContract.CollectionImageContract.buildCollectionImagesUri(mBduss);
    }

    @Override
    protected ContentProviderOperation buildImageOperation(CloudImageFile image) {
        ImageOperationBuilder builder = new ImageOperationBuilder(mBduss);

        ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(getContentUri());
        // Uses buildCollectionOperation instead of the album variant, as an insert against the
        // collection images URI.
        return builder.buildCollectionOperation(mDeviceId, mAlbumId, image, operation);
    }

    @Override
    protected boolean canFetchMore() {
        // Returns true, where ListAlbumImagesJob returns false.
        return true;
    }
}
