/*
 * Incrementally syncs the account's smart-device list from the server into the devices content
 * provider, but only when the server-side grid configuration exposes the smart-device entry.
 * performExecute pages through fetchDiffDevices while hasMore is 1, hands each page to
 * processDevices, and stores the returned cursor in ConfigPreferences so each request, and the
 * next run, resumes from it. processDevices batches inserts for status "1" devices, deletes status
 * "0" devices, and records at most one newest created device for the new-tag tip. The cursor, the
 * tip flag and the "id@#brand" key are preference state that getDeviceId reads back.
 */
package com.baidu.netdisk.xpan.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.base.storage.config.NewMoreServiceConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.griditem.GridItem;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.constants.SmartDeviceScene;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.DiffDevicesResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.provider.ImageOperationBuilder;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 增量同步智能设备列表
 */
public class DiffSmartDeviceJob extends BaseReportJob {

    private static final String TAG = "DiffSmartDeviceJob";
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final Context mContext;
    /**
     * Whether devices that are new in this sync may turn on the new-tag tip; processDevices is its
     * only reader.
     */
    private boolean mTipsEnabled;

    public DiffSmartDeviceJob(Context context, ResultReceiver receiver, String bduss, String uid,
                              boolean tipsEnabled) {
        super("DiffSmartDeviceJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mContext = context;
        mTipsEnabled = tipsEnabled;
    }

    @Override
    protected void performExecute() throws Exception {
        // 判断开关是否打开，如果关闭则清除相应的字段
        boolean enabled = isSmartDeviceEnabled();
        // When the feature is off, the tip flag is cleared and committed so no stale tip remains;
        // no request is made and the receiver gets no callback.
        if (!enabled) {
            ConfigPreferences.getInstance().putBoolean("key_smart_device_new_tag_tips", false);
            ConfigPreferences.getInstance().commit();
            return;
        }
        try {
            DiffDevicesResponse response;
            // The cursor is stored before the next iteration, so the next fetchDiffDevices call
            // reads the advanced cursor; the loop stops once hasMore is anything other than 1.
            do {
                response = fetchDiffDevices();
                // 处理从服务端获取到的新设备列表
                processDevices(response.deviceList);
                // 保存更新后的CursorId到SP文件中，供增量刷新使用
                ConfigPreferences.getInstance().putString("smart_device_diff_cursor", response.cursor);
            } while (response.hasMore == 1);

            // The reported count is the size of the last page only, not the total: pages of 100
            // and 20 devices report 20.
            if (mReceiver != null) {
                Bundle resultData = new Bundle(1);
                resultData.putInt("com.baidu.netdisk.RESULT",
                        (null == response.deviceList ? 0 : response.deviceList.size()));
                mReceiver.send(1, resultData);
            }
        } catch (RemoteException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        }
    }

    /**
     * Requests the next diff page for the NAS and consume scenes, joined as "scene1,scene2", using
     * the stored cursor. Key, SSL and JSON failures are logged and turned into one
     * RemoteException(0, "", ""), so the caller reports them as a remote error; IOException and
     * RemoteException from the API pass through unchanged.
     */
    private DiffDevicesResponse fetchDiffDevices() throws IOException, RemoteException {
        try {
            // 游标重置版本不一致时清空游标
            if (ConfigPreferences.getInstance().getInt("smart_device_diff_cursor_reset_version", 0) != 3) {
                ConfigPreferences.getInstance().putString("smart_device_diff_cursor", "");
                ConfigPreferences.getInstance().putInt("smart_device_diff_cursor_reset_version", 3);
            }

            // 从SP文件中获取更新后CursorId，供增量刷新使用
            String cursor = ConfigPreferences.getInstance().getString("smart_device_diff_cursor", "");
            String category = SmartDeviceScene.SCENE_NAS.getScene() + ","
                    + SmartDeviceScene.SCENE_CONSUME.getScene();
            return new SmartDeviceApi(mBduss, mUid).getDeviceDiff(cursor, category);
        } catch (KeyManagementException e) {
            Logger2.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger2.e(TAG, "", e);
        } catch (JSONException e) {
            Logger2.e(TAG, "", e);
        }
        // Reached only after one of the catches above; the try block otherwise returns.
        throw new RemoteException(0, "", "");
    }

    /**
     * Applies one page of diffs: wrapDevice runs before the id check, and devices with an empty id
     * are skipped. Statuses other than "0" and "1" are ignored. Deletes are applied before the
     * insert batch, and the tip preferences are written only after both succeed.
     */
    private void processDevices(List<SmartDevice> deviceList) throws JSONException {
        if (CollectionUtils.isEmpty(deviceList)) {
            return;
        }
        // 更新数据时，从当前更新的一批设备中选取时间靠后的设备显示
        SmartDevice updateDevice = null;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ImageOperationBuilder builder = new ImageOperationBuilder(mBduss);
        List<SmartDevice> toDeleteDevices = new LinkedList<>();
        for (SmartDevice item : deviceList) {
            item.wrapDevice();
            if (TextUtils.isEmpty(item.id)) {
                Logger2.d(TAG, "parse id is invalid");
                continue;
            }

            // Status "0" marks a removed device: it is queued for deletion, its authorization
            // record is cleared, and if it is the device the tip currently points at, the tip key
            // and flag are dropped and committed.
            if ("0".equals(item.status)) {
                toDeleteDevices.add(item);
                //用来处理服务端总分身授权的逻辑
                clearAuthorization(item);

                if (item.id.equals(getDeviceId())) {
                    ConfigPreferences.getInstance().remove("key_smart_device_id_and_brand");
                    ConfigPreferences.getInstance().putBoolean("key_smart_device_new_tag_tips", false);
                    ConfigPreferences.getInstance().commit();
                }
                continue;
            }

            if ("1".equals(item.status)) {
                // serverCTime 与 serverMTime 相等且开启提示时，可以显示N标
                if (item.serverCTime == item.serverMTime && mTipsEnabled) {
                    if (null == updateDevice) {
                        updateDevice = item;
                    } else {
                        // newerDevice returns its second argument on a tie, so with equal
                        // serverCTime the device later in the list wins.
                        updateDevice = newerDevice(updateDevice, item);
                    }
                }
                operations.add(builder.buildOperation(item,
                        ContentProviderOperation.newInsert(SmartDeviceContract.Devices.getDevicesUri(mBduss))));
            }
        }
        deleteRemovedDevices(builder, toDeleteDevices);
        flushOperations(operations);

        if (null != updateDevice) {
            String brand = updateDevice.brand;
            // Brand is cut to its first four characters: id "d1" with brand "ABCDEF" is stored as
            // "d1@#ABCD". A null brand is concatenated as the text "null".
            if (!TextUtils.isEmpty(brand) && brand.length() > 4) {
                brand = brand.substring(0, 4);
            }
            String keyIdAndBrand = updateDevice.id + "@#" + brand;
            ConfigPreferences.getInstance().putString("key_smart_device_id_and_brand", keyIdAndBrand);
            ConfigPreferences.getInstance().putBoolean("key_smart_device_new_tag_tips", true);
            ConfigPreferences.getInstance().commit();
        }
    }

    /**
     * Deletes the removed devices by id through the builder, using the application context rather
     * than mContext. Provider failures are only logged, so the sync goes on to the inserts. Both
     * lists are cleared afterwards; the caller's list is emptied as a side effect.
     */
    private void deleteRemovedDevices(ImageOperationBuilder builder, List<SmartDevice> toDeletedDeviceList)
            throws JSONException {
        if (toDeletedDeviceList.size() > 0) {
            List<String> toDeletedDeviceIds = new LinkedList<>();
            for (SmartDevice item : toDeletedDeviceList) {
                toDeletedDeviceIds.add(item.id);
            }

            try {
                builder.deleteDevices(BaseApplication.getContext(), toDeletedDeviceIds);
            } catch (android.os.RemoteException e) {
                Logger2.e(TAG, "processDeleteFiles", e);
            } catch (OperationApplicationException e) {
                Logger2.e(TAG, "processDeleteFiles", e);
            }

            toDeletedDeviceIds.clear();
            toDeletedDeviceList.clear();
        }
    }

    /**
     * Applies all queued inserts in one applyBatch call and clears the list on success. Provider
     * failures are rethrown as JSONException, which propagates out of processDevices and
     * performExecute because performExecute does not catch it.
     */
    private void flushOperations(ArrayList<ContentProviderOperation> operations) throws JSONException {
        if (operations.isEmpty()) {
            return;
        }

        try {
            mContext.getContentResolver().applyBatch(SmartDeviceContract.AUTHORITY, operations);
            operations.clear();
        } catch (android.os.RemoteException e) {
            Logger2.e(TAG, "flush", e);
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            Logger2.e(TAG, "flush", e);
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Strictly greater serverCTime wins; on equal times deviceB is returned.
     */
    private SmartDevice newerDevice(SmartDevice deviceA, SmartDevice deviceB) {
        return (deviceA.serverCTime > deviceB.serverCTime) ? deviceA : deviceB;
    }

    /**
     * Returns the id stored before the first "@#" in the tip key, e.g. "d1@#ABCD" gives "d1". It
     * returns null when the key is missing or empty, has no separator, or starts with the
     * separator (pos 0).
     */
    public String getDeviceId() {
        String idAndBrand = ConfigPreferences.getInstance().getString("key_smart_device_id_and_brand", null);
        String deviceId = null;
        if (!TextUtils.isEmpty(idAndBrand)) {
            int pos = idAndBrand.indexOf("@#");
            if (pos > 0) {
                deviceId = idAndBrand.substring(0, pos);
            }
        }
        return deviceId;
    }

    /**
     * Returns true when the grid layout config is enabled and lists "smart_device", or when it is
     * disabled. Otherwise it returns true only if the more-service list contains "smart_device";
     * that config's own enabled flag is not consulted.
     */
    private boolean isSmartDeviceEnabled() {
        NewMoreServiceConfig gridLayoutConfig =
                new NewMoreServiceConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.NEW_GRIDLAYOUT_CONFIG));
        NewMoreServiceConfig moreServiceConfig =
                new NewMoreServiceConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.NEW_MORE_SERVICE_CONFIG));
        // 首先判断灰度配置
        if (gridLayoutConfig.enabled && CollectionUtils.isNotEmpty(gridLayoutConfig.list)) {
            for (GridItem gridItem : gridLayoutConfig.list) {
                if ("smart_device".equals(gridItem.mItemName)) {
                    return true;
                }
            }
        }

        // Reached with an enabled grid config only when its list is empty or lacks the item.
        if (!gridLayoutConfig.enabled) {
            return true;
        }

        // 判断更多下配置
        if (CollectionUtils.isNotEmpty(moreServiceConfig.list)) {
            for (GridItem gridItem : moreServiceConfig.list) {
                if ("smart_device".equals(gridItem.mItemName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * category 为 3 时，清除该设备总分身授权的记录，key 为 deviceId_authorization
     */
    private void clearAuthorization(SmartDevice item) {
        if (item.category == 3) {
            //判断key是否存在，存在再删除，不存在不做处理
            if (ConfigPreferences.getInstance().has(item.id + "_authorization")) {
                ConfigPreferences.getInstance().remove(item.id + "_authorization");
                ConfigPreferences.getInstance().commit();
            }
        }
    }
}
