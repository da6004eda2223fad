/*
 * Forwards smart-device and NAS requests to a background service, either by packing the call's
 * arguments into an Intent or by handing them to a task object for list-based operations. Every
 * public method first calls isNetworkAvailable. When that fails, the method returns at once, and
 * the optional ResultReceiver, if one was given, is told about the network error instead.
 * Otherwise each Intent is built by BaseServiceHelper.createServiceIntent from the caller's appId,
 * bduss and receiver. It then gets a service type extra of 35 and an action string naming the
 * operation. No public method returns a value, and the class keeps no fields, so results reach the
 * caller only through the receiver.
 */
package com.baidu.netdisk.ui.xpan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.xpan.ISmartDevice;
import com.baidu.netdisk.xpan.constants.CloudFileCategory;
import com.baidu.netdisk.xpan.io.parser.model.NASFile;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so calls share no state and may be made in any order or repeated.
 */
public class SmartDeviceServiceImpl implements ISmartDevice {

    /**
     * Unlike the other Intent-based methods, the Intent here is held in a local and started
     * through BaseServiceHelper.startTargetVersionService with 210, not through
     * context.startService. isRedTips is its only request-specific extra.
     */
    @Override
    public void diffDevices(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss, boolean isRedTips){
        // Returns before any Intent is built. By this point the check has already sent result code
        // 2 to a non-null receiver, so returning here keeps the service from being started at all.
        // The same guard opens every public method below.
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }

        // Intent setters return the same Intent, so this chain adds extras and the action to the
        // one object that createServiceIntent built.
        Intent intent = BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.IS_RED_TIPS", isRedTips)
                .setAction("com.baidu.netdisk.xpan.DIFF_DEVICES");
        BaseServiceHelper.startTargetVersionService(210, context, intent);
    }

    @Override
    public void unbindDevice(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss, String deviceId){
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .setAction("com.baidu.netdisk.xpan.UNBIND_DEVICE"));
    }

    /**
     * Carries the device id and the new name together. The name uses the EXTRA_NAME key, which
     * lacks the "extra." segment most keys here have, so the service must read it under this exact
     * string.
     */
    @Override
    public void renameDevice(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss, String deviceId, String name){
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_NAME", name)
                .setAction("com.baidu.netdisk.xpan.RENAME_DEVICE"));
    }

    /**
     * start and limit travel as int extras under the shared START and LIMIT keys. No bounds are
     * checked here, so any values, including zero or negative ones, reach the service unchanged.
     */
    @Override
    public void getDevicePlaylist(@NonNull Context context, @NonNull String deviceId, int start, int limit, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.extra.START", start)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit)
                .setAction("com.baidu.netdisk.xpan.GET_DEVICE_PLAYLIST"));
    }

    /**
     * List-based operations skip the Intent path. The arguments go to a NasFileMoveTask whose
     * reference is dropped at once, so any work it does has to be set off by its constructor.
     */
    @Override
    public void moveFiles(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss
            , @NonNull String dest, @NonNull List<Long> fsIds){
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        // The new instance is not stored anywhere, so this method cannot cancel or track it after
        // returning.
        new NasFileMoveTask(context, dest, fsIds, receiver, appId, bduss);
    }

    @Override
    public void copyFiles(@NonNull Context context, @NonNull String dest, List<Long> fsIds, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String userId) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        new NasFileCopyTask(context, dest, fsIds, receiver, appId, userId);
    }

    @Override
    public void listAudio(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss,
                          @NonNull String deviceId, @NonNull String deviceType, int start, int limit) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.START", start)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_TYPE", deviceType)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)

                .setAction("com.baidu.netdisk.xpan.LIST_AUDIO"));
    }

    /**
     * xpanBdid, fsIds, the category and deviceId go to a CloudFileListTask. Like the move task, it
     * is created and then dropped.
     */
    @Override
    public void listCloudFiles(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss,
                               @NonNull String xpanBdid, @NonNull List<Long> fsIds, CloudFileCategory cloudFileCategory, @NonNull String deviceId) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        new CloudFileListTask(context, xpanBdid, fsIds, receiver, appId, bduss, cloudFileCategory, deviceId);
    }

    /**
     * Takes exactly the same argument list as listCloudFiles and differs only in building a
     * CloudFileSearchTask. The compiler will not catch a call made to the wrong one of the two.
     */
    @Override
    public void searchFiles(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss,
                               @NonNull String xpanBdid, @NonNull List<Long> fsIds, CloudFileCategory cloudFileCategory, @NonNull String deviceId) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        new CloudFileSearchTask(context, xpanBdid, fsIds, receiver, appId, bduss, cloudFileCategory, deviceId);
    }

    /**
     * offset is stored under START, the same key other methods use for start, so the service reads
     * both the same way. sortBy goes under COLLECTION_SORT_BY.
     */
    @Override
    public void listAlbumImages(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss
            , @NonNull String deviceId, @NonNull String collectionId, int offset, int limit, String sortBy) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.START", offset)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.extra.COLLECTION_ID", collectionId)
                .putExtra("com.baidu.netdisk.xpan.extra.COLLECTION_SORT_BY", sortBy)
                .setAction("com.baidu.netdisk.xpan_LIST_ALBUM_IMAGES"));
    }

    /**
     * Sends the same extras as listAlbumImages except the sort order.
     */
    @Override
    public void listSelectImages(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss
            , @NonNull String deviceId, @NonNull String collectionId, int offset, int limit) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.START", offset)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.extra.COLLECTION_ID", collectionId)
                .setAction("com.baidu.netdisk.xpan.LIST_SELECT_IMAGES"));
    }

    /**
     * Sends no START or LIMIT, so no page window is given for the collection.
     */
    @Override
    public void listCollectionFileIds(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss
            , @NonNull String deviceId, @NonNull String collectionId) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.extra.COLLECTION_ID", collectionId)
                .setAction("com.baidu.netdisk.xpan.LIST_COLLECTION_FILE_IDS"));
    }

    /**
     * Sends both the path and the fsId of the directory. fsId is a long extra, so the service must
     * read it as a long. Reading it as an int would yield the default value instead.
     */
    @Override
    public void listNasDirectoryFiles(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss
            , @NonNull String deviceId, @NonNull String path, long fsId, int start, int limit) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.extra.PATH", path)
                .putExtra("com.baidu.netdisk.xpan.extra.FS_ID", fsId)
                .putExtra("com.baidu.netdisk.xpan.extra.START", start)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit)
                .setAction("com.baidu.netdisk.xpan.LIST_NAS_DIRECTORY_FILES"));
    }

    /**
     * Needs only the device id beyond the common extras.
     */
    @Override
    public void getNasQuota(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss, @NonNull String deviceId) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .setAction("com.baidu.netdisk.xpan.GET_NAS_QUOTA"));
    }

    /**
     * Passes the source device object, the NASFile list and the target path to a
     * DeviceTransferTask. Note that this constructor takes appId and bduss before the receiver.
     */
    @Override
    public void sendNasFiles(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss, @NonNull SmartDevice sourceDevice,
                             @NonNull List<NASFile> files, @NonNull String targetPath) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        new DeviceTransferTask(context, sourceDevice, files, targetPath, appId, bduss, receiver);
    }

    /**
     * type goes under NAS_TASK_TYPE, the same key deleteNasTasksByType uses, so both requests
     * share one set of type values.
     */
    @Override
    public void listNasTasks(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss,
                             @NonNull String deviceId, @NonNull int type){
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_TYPE", type)
                .setAction("com.baidu.netdisk.xpan.LIST_NAS_TASKS"));

    }

    /**
     * nasVersion is sent under the REMOTE_DOWNLOAD_TYPE key, and path under extra.PATH. The
     * service has to read the version from that key.
     */
    @Override
    public void getSinfo(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss,
                             @NonNull String deviceId, @NonNull String path, int nasVersion){
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.REMOTE_DOWNLOAD_TYPE", nasVersion)
                .putExtra("com.baidu.netdisk.xpan.extra.PATH", path)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .setAction("com.baidu.netdisk.xpan.GET_SINFO"));

    }

    /**
     * fsIds, path, domain, fileKey, shareKey and sign are all marked nullable. They are forwarded
     * to SmartFileTransferTask as given, in declared order, after deviceId and type.
     */
    @Override
    public void transferFiles(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss,
                              @NonNull String deviceId, int type, @Nullable ArrayList<Long> fsIds, @Nullable String path,
                              @Nullable String domain, @Nullable String fileKey, @Nullable String shareKey, @Nullable String sign){
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        new SmartFileTransferTask(context, receiver, appId, bduss, deviceId, type, fsIds, path, domain, fileKey, shareKey, sign);
    }

    /**
     * Acts on a single task: taskId goes as a long under NAS_TASK_ID, and action as an int under
     * NAS_TASK_ACTION. handleNasTasks covers a list of ids through a task object instead.
     */
    @Override
    public void operateNasTask(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss,
                          @NonNull String deviceId, @NonNull long taskId, int action){
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }

        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_ID", taskId)
                .putExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_ACTION", action)
                .setAction("com.baidu.netdisk.xpan.OPERATE_NAS_TASK"));
    }

    /**
     * Batch form of operateNasTask. The id list, type and action go to NasTaskHandleTask rather
     * than into an Intent, and that task is dropped after construction.
     */
    @Override
    public void handleNasTasks(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss,
                               @NonNull String deviceId, @NonNull int type, @NonNull List<Long> taskIds, int action) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        new NasTaskHandleTask(context, receiver, appId, bduss, deviceId, type, taskIds, action);
    }


    /**
     * Selects tasks by type and status rather than by id. status has its own NAS_TASK_STATUS key,
     * next to the type and action keys shared with the methods above.
     */
    @Override
    public void deleteNasTasksByType(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss,
                          @NonNull String deviceId, @NonNull int type, @NonNull int status, int action){
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }

        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_TYPE", type)
                .putExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_ACTION", action)
                .putExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_STATUS", status)
                .setAction("com.baidu.netdisk.xpan.DELETE_NAS_TASKS_BY_TYPE"));

    }

    /**
     * deviceId and fsIds go to a FileIdScanTask. As with the other task-based methods, nothing
     * keeps the task once this returns.
     */
    @Override
    public void scanFileIds(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss,
                               @NonNull String deviceId, @NonNull List<Long> fsIds) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        new FileIdScanTask(context, receiver, appId, bduss, deviceId, fsIds);

    }

    /**
     * nasVer travels under EXTRA_OP_TYPE, tagVer under EXTRA_PAGE_MODE and appVer under EXTRA_TAG,
     * so the service must read them from those keys. Calling setAction before the extras changes
     * nothing, because each setter returns the same Intent.
     */
    public void getSmartClassificationTag(
            Context context,
            @Nullable ResultReceiver receiver,
            @NonNull String appId,
            @NonNull String bduss,
            @NonNull String deviceId,
            int nasVer,
            int tagVer,
            String appVer) {

        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper
                .createServiceIntent(context, appId, bduss, receiver)
                .setAction("com.baidu.netdisk.xpan.GET_SMART_CLASSIFICATION_TAG")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", nasVer)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_PAGE_MODE", tagVer)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_TAG", appVer));
    }

    /**
     * Sends only the uuid. Placing the service type extra at the end of the chain has no effect,
     * since extras are stored by key.
     */
    public void reportPlinkQrcodeStatus(
            Context context,
            @Nullable ResultReceiver receiver,
            @NonNull String appId,
            @NonNull String bduss,
            @NonNull String uuid) {

        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper
                .createServiceIntent(context, appId, bduss, receiver)
                .setAction("com.baidu.netdisk.xpan.REPORT_PLINK_QRCODE_STATUS")
                .putExtra("com.baidu.netdisk.xpan.EXTRA_UUID", uuid)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35));
    }

    /**
     * path goes under EXTRA_PATH, which is a different key from the extra.PATH used by
     * listNasDirectoryFiles and getSinfo. A service reading one key will not see a value stored
     * under the other.
     */
    public void decodeQrcodeSchemePath(
            Context context,
            @Nullable ResultReceiver receiver,
            @NonNull String appId,
            @NonNull String bduss,
            @NonNull String path) {

        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper
                .createServiceIntent(context, appId, bduss, receiver)
                .setAction("com.baidu.netdisk.xpan.DECODE_QRCODE_SCHEME_PATH")
                .putExtra("com.baidu.netdisk.xpan.EXTRA_PATH", path)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35));
    }

    @Override
    public void getSmartClassificationDir(
            Context context,
            @Nullable ResultReceiver receiver,
            @NonNull String appId,
            @NonNull String bduss,
            int nasVer,
            String deviceId,
            int category,
            int start,
            int limit,
            String sortBy,
            String orderBy,
            String path,
            int recursion,
            int tagVer,
            String appVer) {

        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper
                .createServiceIntent(context, appId, bduss, receiver)
                .setAction("com.baidu.netdisk.xpan.GET_SMART_CLASSIFICATION_DIR")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", nasVer)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_CATEGORY", category)
                .putExtra("com.baidu.netdisk.xpan.extra.START", start)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit)
                .putExtra("com.baidu.netdisk.xpan.extra.COLLECTION_SORT_BY", sortBy)
                .putExtra("com.baidu.netdisk.xpan.extra.COLLECTION_ORDER_BY", orderBy)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_PATH", path)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_RECURSION", recursion)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_PAGE_MODE", tagVer)
                .putExtra("com.baidu.netdisk.xpan.EXTRA_TAG", appVer));
    }

    /**
     * offset is stored under START, as in the image list methods, so paging works the same way on
     * the service side.
     */
    @Override
    public void getCustomizeVideos(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss, String deviceId, int offset, int limit) {
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper.createServiceIntent(context, appId, bduss, receiver)
                .setAction("com.baidu.netdisk.xpan.GET_CUSTOMIZE_VIDEOS")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.xpan.extra.START", offset)
                .putExtra("com.baidu.netdisk.xpan.extra.LIMIT", limit));
    }

    /**
     * Differs from getSmartDuNormalDir only in its action string. Both carry just the device id
     * beyond the common extras.
     */
    @Override
    public void getSmartDuVip(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss, @NonNull String deviceId){
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper
                .createServiceIntent(context, appId, bduss, receiver)
                .setAction("com.baidu.netdisk.xpan.GET_SMART_DU_VIP")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId));
    }

    /**
     * Same extras as getSmartDuVip. Only the action tells the service which request this is.
     */
    @Override
    public void getSmartDuNormalDir(Context context, @Nullable ResultReceiver receiver, @NonNull String appId, @NonNull String bduss, @NonNull String deviceId){
        if (!isNetworkAvailable(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper
                .createServiceIntent(context, appId, bduss, receiver)
                .setAction("com.baidu.netdisk.xpan.GET_SMART_DU_NORMAL_DIR")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 35)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", deviceId));
    }

    /**
     * 检查网络是否可用
     */
    private boolean isNetworkAvailable(@NonNull Context context, @Nullable ResultReceiver receiver) {
        // Builds a fresh NetworkChecker from the application context on every call, so nothing is
        // cached between requests, and each answer reflects the connection at that moment.
        boolean isNetworkAvailable = new NetworkChecker(context.getApplicationContext()).isConnected();
        if (isNetworkAvailable) { // has network
            return true;
        }

        // With a null receiver nobody is notified. The caller's request then simply does nothing,
        // because every public method returns on false.
        if (receiver != null) {
            // The bundle is sized for its single entry, the ERROR_NETWORK flag set to true.
            // Receivers get it with result code 2 before any service or task has been started.
            Bundle result = new Bundle(1);
            result.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
            receiver.send(2, result);
        }

        return false;
    }

}
