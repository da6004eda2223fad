/*
 * Builds ContentProviderOperations for the smart device store: device rows, picture rows for
 * albums and collections, and a batch that deletes a device's rows across six tables. Every uri it
 * makes carries the bduss given at construction, so one builder serves one account. The caller
 * chooses insert or update through the builder it passes in and applies the returned operations
 * itself, except in deleteDevices, which applies its own batch.
 */
package com.baidu.netdisk.xpan.provider;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.xpan.io.parser.model.CloudImageFile;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns devices and device pictures from the server into the smart device store's rows, for the
 * account whose bduss it was made with.
 */
public class ImageOperationBuilder {

    /**
     * Put into each uri deleteDevices builds; the build methods use the caller's builder and so
     * its uri.
     */
    private final String mBduss;

    public ImageOperationBuilder(String bduss) {
        mBduss = bduss;
    }

    /**
     * The device's row; the ability lists are kept as JSON.
     */
    public ContentProviderOperation buildOperation(SmartDevice device, ContentProviderOperation.Builder builder) {
        // A new Gson per call, used only to turn the two ability lists into JSON text.
        Gson gson = new Gson();
        // Fills every Devices column but _ID, so the builder's uri and selection decide which row
        // is written; the null checks keep a missing list as SQL NULL, since Gson would write the
        // text null for it.
        return builder
                .withValue(SmartDeviceContract.Devices.DEVICE_ID, device.id)
                .withValue(SmartDeviceContract.Devices.CATEGORY, device.category)
                .withValue(SmartDeviceContract.Devices.PROVIDER, device.provider)
                .withValue(SmartDeviceContract.Devices.TYPE, device.type)
                .withValue(SmartDeviceContract.Devices.BRAND, device.brand)
                .withValue(SmartDeviceContract.Devices.NAME, device.name)
                .withValue(SmartDeviceContract.Devices.ICON_URL, device.iconUrl)
                .withValue(SmartDeviceContract.Devices.GUIDE_DESC, device.guideDesc)
                .withValue(SmartDeviceContract.Devices.GUIDE_IMG_URL, device.guideImgUrl)
                .withValue(SmartDeviceContract.Devices.EXTRA_INFO, device.extraInfo)
                .withValue(SmartDeviceContract.Devices.SERVER_CTIME, device.serverCTime)
                .withValue(SmartDeviceContract.Devices.SERVER_MTIME, device.serverMTime)
                .withValue(SmartDeviceContract.Devices.ABILITY, device.ability)
                .withValue(SmartDeviceContract.Devices.SCENE, device.scene)
                .withValue(SmartDeviceContract.Devices.SCENE_ABILITY,
                        device.sceneAbility == null ? null : gson.toJson(device.sceneAbility))
                .withValue(SmartDeviceContract.Devices.CUSTOMIZE_ABILITY,
                        device.customizeAbility == null ? null : gson.toJson(device.customizeAbility))
                .build();
    }

    /**
     * Removes the devices with these ids, with the pictures, playlists, audio files and NAS files
     * stored for them.
     */
    public void deleteDevices(Context context, List<String> deviceIds)
            throws RemoteException, OperationApplicationException {
        // An empty list returns before the resolver is touched, so no empty batch is applied.
        if (CollectionUtils.isEmpty(deviceIds)) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (String id : deviceIds) {
            // The id is bound as a selection argument, not joined into the SQL text.
            String[] args = new String[]{id};
            // Six deletes per id, all on this account's uris: devices, album pictures, collection
            // pictures, playlist, audio files and NAS files; two ids give twelve operations.
            operations.add(ContentProviderOperation.newDelete(SmartDeviceContract.Devices.getDevicesUri(mBduss))
                    .withSelection(SmartDeviceContract.Devices.DEVICE_ID + "=?", args).build());
            operations.add(ContentProviderOperation.newDelete(SmartDeviceContract.ImageContract.buildImagesUri(mBduss))
                    .withSelection(SmartDeviceContract.ImageColumns.DEVICE_ID + "=?", args).build());
            operations.add(ContentProviderOperation.newDelete(
                    SmartDeviceContract.CollectionImageContract.buildCollectionImagesUri(mBduss))
                    .withSelection(SmartDeviceContract.ImageColumns.DEVICE_ID + "=?", args).build());
            operations.add(ContentProviderOperation.newDelete(
                    SmartDeviceContract.PlaylistContract.buildPlaylistUri(mBduss))
                    .withSelection(SmartDeviceContract.AudioColumns.DEVICE_ID + "=?", args).build());
            operations.add(ContentProviderOperation.newDelete(SmartDeviceContract.Audios.getAudiosUri(mBduss))
                    .withSelection(SmartDeviceContract.AudioColumns.DEVICE_ID + "=?", args).build());
            operations.add(ContentProviderOperation.newDelete(SmartDeviceContract.NasFiles.getNasFilesUri(mBduss))
                    .withSelection(SmartDeviceContract.NasFiles.DEVICE_ID + "=?", args).build());
        }
        // All operations go in one applyBatch call; RemoteException and
        // OperationApplicationException reach the caller.
        context.getContentResolver().applyBatch(SmartDeviceContract.AUTHORITY, operations);
    }

    /**
     * A picture of a device album.
     */
    public ContentProviderOperation buildAlbumOperation(String deviceId, String albumId, CloudImageFile image,
            ContentProviderOperation.Builder builder) {
        // Same columns as buildCollectionOperation; the album id goes into ct_id, and the
        // builder's uri decides the table.
        return withImage(deviceId, albumId, image, builder).build();
    }

    /**
     * A picture that can be picked into a device collection.
     */
    public ContentProviderOperation buildCollectionOperation(String deviceId, String collectionId,
            CloudImageFile image, ContentProviderOperation.Builder builder) {
        // The collection id goes into ct_id, as the album id does above; only the caller's builder
        // tells the two apart.
        return withImage(deviceId, collectionId, image, builder).build();
    }

    /**
     * Returns the builder without building it so each public method calls build once; it is static
     * since it needs no bduss.
     */
    private static ContentProviderOperation.Builder withImage(String deviceId, String ctId, CloudImageFile image,
            ContentProviderOperation.Builder builder) {
        return builder
                .withValue(SmartDeviceContract.ImageColumns.DEVICE_ID, deviceId)
                .withValue(SmartDeviceContract.ImageColumns.CT_ID, ctId)
                .withValue(SmartDeviceContract.ImageColumns.FS_ID, image.fsId)
                .withValue(SmartDeviceContract.ImageColumns.PATH, image.path)
                .withValue(SmartDeviceContract.ImageColumns.FILE_NAME, image.fileName)
                .withValue(SmartDeviceContract.ImageColumns.SIZE, image.size)
                .withValue(SmartDeviceContract.ImageColumns.SERVER_CTIME, image.serverCTime)
                .withValue(SmartDeviceContract.ImageColumns.SERVER_MTIME, image.serverMTime);
    }
}
