/*
 * Supplies the album-specific steps of GetImageListJob for one device album. These steps are the
 * server call that lists its images, the per-account images table they are written to, the insert
 * operation built for each image, and the bundle that reports the outcome. Pages are requested by
 * the id of the last image seen rather than by a numeric offset.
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

public class ListAlbumImagesJob extends GetImageListJob {

    ListAlbumImagesJob(Context context, ResultReceiver receiver, String bduss, String uid,
            String deviceId, String albumUid, int start, int pageSize, String name) {
        super(context, receiver, bduss, uid, deviceId, albumUid, start, pageSize, name);
    }

    @Override
    protected Bundle buildResultBundle(@NonNull ListImagesResponse response) {
        Bundle bundle = new Bundle(2);
        bundle.putInt("com.baidu.netdisk.RESULT", response.getPageImageCount());
        // hasMore is an integer flag, and any non-zero value is reported as true.
        bundle.putBoolean("com.baidu.netdisk.xpan.extra.HAS_MORE", response.hasMore != 0);
        return bundle;
    }

    @Override
    protected ListImagesResponse fetchImageList(int pageSize, int start, String lastImageId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
        // The start argument is ignored here; listImages continues after lastImageId instead.
        return api.listImages(mDeviceId, mAlbumId, CloudFileCategory.IMAGE, pageSize, lastImageId);
    }

    @Override
    protected Uri getContentUri() {
        return SmartDeviceContract.ImageContract.buildImagesUri(mBduss);
    }

    @Override
    protected ContentProviderOperation buildImageOperation(CloudImageFile image) {
        ImageOperationBuilder builder = new ImageOperationBuilder(mBduss);
        // Each image becomes its own insert against the URI from getContentUri.
        // ImageOperationBuilder fills it in with the device and album ids.
        ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(getContentUri());
        return builder.buildAlbumOperation(mDeviceId, mAlbumId, image, operation);
    }

    @Override
    protected boolean canFetchMore() {
        // Returns false, where ListSelectImagesJob returns true.
        return false;
    }

}
