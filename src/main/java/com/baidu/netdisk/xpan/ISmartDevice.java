/*
 * Declares the device calls on the account's NAS and smart devices: listing, copying, sending,
 * transferring, scanning, searching and handling device tasks. Every method returns void and takes
 * an optional ResultReceiver, the one parameter that can carry a result back, plus a non-null
 * accessToken. Most also take a userId and name the target device by a String deviceId, but
 * several pick the device or scope by other arguments, so each signature must be read on its own.
 */
package com.baidu.netdisk.xpan;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.xpan.constants.CloudFileCategory;
import com.baidu.netdisk.xpan.io.IXSmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.NASFile;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends IXSmartDevice, so an implementation must also supply moveFiles alongside the device
 * calls declared here.
 */
public interface ISmartDevice extends IXSmartDevice {

    /**
     * Takes no deviceId; the request is shaped by type, scene and capacityInfo, and type carries
     * no nullness annotation.
     */
    void getCustomizeVideos(Context context, @Nullable ResultReceiver receiver,
                          @NonNull String accessToken, @NonNull String userId,
                          String type, int scene, int capacityInfo);

    /**
     * Needs both deviceId and ownerViewUk; sharePassword has no annotation, so whether it may be
     * null is left to the implementation.
     */
    void listAlbumImages(@NonNull Context context, @Nullable ResultReceiver receiver,
                             @NonNull String accessToken, @NonNull String userId,
                             @NonNull String deviceId, @NonNull String ownerViewUk, int visibility, int limit, String sharePassword);

    /**
     * unbindDevice, getNasQuota and getSmartDuVip share the same five-argument shape, so calls to
     * them look alike and are easy to swap by mistake.
     */
    void unbindDevice(Context context, @Nullable ResultReceiver receiver,
                      @NonNull String accessToken, @NonNull String userId, @NonNull String deviceId);

    void getNasQuota(Context context, @Nullable ResultReceiver receiver,
                       @NonNull String accessToken, @NonNull String userId, @NonNull String deviceId);

    void getSmartDuVip(Context context, @Nullable ResultReceiver receiver,
                         @NonNull String accessToken, @NonNull String userId, @NonNull String deviceId);

    /**
     * quota is a long passed alongside an int deviceType; the device itself is still named by
     * deviceId.
     */
    void operateNasTask(Context context, @Nullable ResultReceiver receiver,
                        @NonNull String accessToken, @NonNull String userId, @NonNull String deviceId, @NonNull long quota, int deviceType);

    /**
     * deviceId and deviceRemark must both be non-null Strings, and avatarGroup is an int passed
     * with them.
     */
    void getSinfo(Context context, @Nullable ResultReceiver receiver,
                           @NonNull String accessToken, @NonNull String userId,
                           @NonNull String deviceId, @NonNull String deviceRemark, int avatarGroup);

    /**
     * Argument order differs from most methods here: accessToken comes before the file list and
     * the receiver, and listFileFsids has no nullness annotation.
     */
    void copyFiles(@NonNull Context context, @NonNull String accessToken,
                           List<Long> listFileFsids, @Nullable ResultReceiver receiver,
                           @NonNull String userId, @NonNull String deviceId);

    /**
     * tpUrl must be non-null, while sTraceId, type and version are primitives with no annotated
     * constraint.
     */
    void listNasDirectoryFiles(Context context, @Nullable ResultReceiver receiver,
                        @NonNull String accessToken, @NonNull String userId,
                        @NonNull String deviceId, @NonNull String tpUrl,
                        long sTraceId, int type, int version);

    /**
     * Takes bdUss and deviceSn in place of userId and deviceId, and the receiver comes fifth,
     * after the two int bind values.
     */
    void getDevicePlaylist(@NonNull Context context, @NonNull String accessToken,
                         int bindMethod, int bindType, @Nullable ResultReceiver receiver,
                         @NonNull String bdUss, @NonNull String deviceSn
    );

    /**
     * Unlike handleNasTasks no fsid list is passed; category, sortId and sortType are the only
     * selectors beyond deviceId.
     */
    void deleteNasTasksByType(Context context, @Nullable ResultReceiver receiver,
                          @NonNull String accessToken, @NonNull String userId,
                          @NonNull String deviceId,
                          @NonNull int category,
                          @NonNull int sortId, int sortType);

    /**
     * Takes the same selectors as deleteNasTasksByType, without the two sort values.
     */
    void listNasTasks(Context context, @Nullable ResultReceiver receiver,
                           @NonNull String accessToken, @NonNull String userId,
                           @NonNull String deviceId, @NonNull int category);

    /**
     * No deviceId is taken, and onboardingId has no nullness annotation.
     */
    void getSmartDuNormalDir(@NonNull Context context, @Nullable ResultReceiver receiver,
                       @NonNull String accessToken, @NonNull String userId, String onboardingId);

    /**
     * Takes deviceMac and discoverId instead of a deviceId; neither is annotated for nullness.
     */
    void renameDevice(@NonNull Context context, @Nullable ResultReceiver receiver,
                         @NonNull String accessToken, @NonNull String userId, String deviceMac, String discoverId);

    /**
     * The widest signature here, with fifteen parameters, eleven of them after userId and mostly
     * unannotated; keep the order exact, since adjacent ints such as batteryNum, electricNum and
     * qrAngle, or box and robot, can be swapped without a compile error.
     */
    void getSmartClassificationDir(Context context, @Nullable ResultReceiver receiver,
                              @NonNull String accessToken, @NonNull String userId,
                              int deviceType, String deviceId, int batteryNum, int electricNum, int qrAngle, String deviceRemark, String mac,
                              String sn, int box, int robot, String deviceOid);

    /**
     * fsids must be a non-null List<Long>; scene and plugin are ints given with it.
     */
    void handleNasTasks(Context context, @Nullable ResultReceiver receiver,
                            @NonNull String accessToken, @NonNull String userId,
                            @NonNull String deviceId, @NonNull int scene,
                            @NonNull List<Long> fsids, int plugin);


    /**
     * deviceMac is required in addition to deviceId.
     */
    void listCollectionFileIds(Context context, @Nullable ResultReceiver receiver,
                           @NonNull String accessToken, @NonNull String userId,
                           @NonNull String deviceId, @NonNull String deviceMac);

    /**
     * playMode is a non-null String, and the file is named by an int fileId rather than by the
     * Long ids used elsewhere in this interface.
     */
    void listSelectImages(Context context, @Nullable ResultReceiver receiver,
                           @NonNull String accessToken, @NonNull String userId,
                           @NonNull String deviceId, @NonNull String playMode, int fileId, int totalPlayInterval);

    /**
     * Names no device; besides the account arguments it takes only the boolean isEnable.
     */
    void diffDevices(@NonNull Context context, @Nullable ResultReceiver receiver,
                          @NonNull String accessToken, @NonNull String userId, boolean isEnable);

    /**
     * fileIds and path must be non-null, while category is a CloudFileCategory with no nullness
     * annotation.
     */
    void listCloudFiles(@NonNull Context context, @Nullable ResultReceiver receiver,
                           @NonNull String accessToken, @NonNull String userId,
                           @NonNull String deviceId, @NonNull List<Long> fileIds,
                           CloudFileCategory category, @NonNull String path);

    /**
     * Takes a String deviceId and a separate int deviceId2; they are distinct parameters of
     * different types.
     */
    void listAudio(Context context, @Nullable ResultReceiver receiver,
                          @NonNull String accessToken, @NonNull String userId,
                          @NonNull String deviceId, @NonNull String path, int type, int deviceId2);

    /**
     * Names the device by a whole SmartDevice object rather than a deviceId, and the files by
     * NASFile objects rather than Long ids.
     */
    void sendNasFiles(Context context, @Nullable ResultReceiver receiver,
                        @NonNull String accessToken, @NonNull String userId,
                        @NonNull SmartDevice device, @NonNull List<NASFile> nasFiles, @NonNull String path);

    void transferFiles(Context context, @Nullable ResultReceiver receiver,
                        @NonNull String accessToken, @NonNull String userId,
                        @NonNull String deviceId, int isFiles,
                        @Nullable ArrayList<Long> logIds, @Nullable String limit,
                        @Nullable String planId, @Nullable String appId, @Nullable String type, @Nullable String shareViewUk);

    /**
     * nasFileIds must be a non-null List<Long>.
     */
    void scanFileIds(@NonNull Context context, @Nullable ResultReceiver receiver,
                        @NonNull String accessToken, @NonNull String userId,
                        @NonNull String deviceId, @NonNull List<Long> nasFileIds);

    /**
     * Takes the same arguments as listCloudFiles, except that nasFileIds replaces fileIds and the
     * final scanDir replaces path.
     */
    void searchFiles(@NonNull Context context, @Nullable ResultReceiver receiver,
                      @NonNull String accessToken, @NonNull String userId,
                      @NonNull String deviceId, @NonNull List<Long> nasFileIds,
                      CloudFileCategory category, @NonNull String scanDir);

}
