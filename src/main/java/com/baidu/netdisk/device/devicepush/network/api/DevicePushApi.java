package com.baidu.netdisk.device.devicepush.network.api;

import android.text.TextUtils;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.device.devicepush.network.model.DeviceBindResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

/**
 * The device push requests (NetworkConfig.getBaseUrl() + "devicepush?method=..."): this phone and
 * the account's other devices (register, bind, list), the file transfers pushed between them (list,
 * delete, pause, resume, publish) and the push channel. Each call waits for the answer; a nonzero
 * errno is thrown as RemoteException.
 */
public class DevicePushApi extends BaseNetworkRequest {

    public DevicePushApi(String bduss, String uid) {
        super(bduss, uid);
    }

    private static String url(String method) {
        return NetworkConfig.getBaseUrl() + "devicepush?method=" + method;
    }

    /** The answer's JSON; a nonzero errno is thrown. */
    private JSONObject post(String method, RequestParams params) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        return new NetworkTask<JSONObject>().execute(buildPostRequest(url(method), params),
                new IApiResultParseable<JSONObject>() {
                    @Override
                    public JSONObject parse(NetResponse response) throws JSONException, RemoteException {
                        String content = response == null ? null : response.getContent();
                        JSONObject json = new JSONObject(TextUtils.isEmpty(content) ? "{}" : content);
                        int errno = json.optInt("errno");
                        if (errno != 0) {
                            throw new RemoteException(errno, json.optString("errmsg", null), null);
                        }
                        return json;
                    }
                });
    }

    private static RequestParams params(String... keyValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.add(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    /** Registers this phone as one of the account's push devices. */
    public DeviceBindResponse registerDevice(String deviceId, String deviceDesc) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        return new NetworkTask<DeviceBindResponse>().execute(buildPostRequest(url("register"),
                params("device_id", deviceId, "device_desc", deviceDesc, "device_type", "android")),
                new SingleResponseParser<DeviceBindResponse>(new DeviceBindResponse()));
    }

    /** Binds a device (its id and pairing token) to the account. */
    public DeviceBindResponse bindDevice(String deviceId, String token, String deviceDesc)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, JSONException, RemoteException {
        return new NetworkTask<DeviceBindResponse>().execute(buildPostRequest(url("bind"),
                params("device_id", deviceId, "device_token", token, "device_desc", deviceDesc)),
                new SingleResponseParser<DeviceBindResponse>(new DeviceBindResponse()));
    }

    public boolean unbindDevice(String deviceId) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        post("unbind", params("device_id", deviceId));
        return true;
    }

    /** The account's bound devices: [{device_id, device_type, device_desc, status, is_online, ...}]. */
    public JSONArray listDevices() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        JSONArray list = post("list", params()).optJSONArray("list");
        return list == null ? new JSONArray() : list;
    }

    /** The pushed transfers: [{task_id, src_device_id, dest_device_id, filename, file_path, size, ...}]. */
    public JSONArray listTasks() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        JSONArray list = post("tasklist", params()).optJSONArray("list");
        return list == null ? new JSONArray() : list;
    }

    public boolean deleteTasks(List<String> taskIds) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        return operateTasks("deletetask", taskIds);
    }

    public boolean resumeTasks(List<String> taskIds) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        return operateTasks("resumetask", taskIds);
    }

    public boolean pauseTasks(List<String> taskIds) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        return operateTasks("pausetask", taskIds);
    }

    /** False for no task ids: nothing is asked. */
    private boolean operateTasks(String method, List<String> taskIds) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        if (taskIds == null || taskIds.isEmpty()) {
            return false;
        }
        post(method, params("task_ids", new JSONArray(taskIds).toString()));
        return true;
    }

    /** Sends a command to a device, e.g. to download files (a JSON array of {file_name, file_path}). */
    public boolean publishCommand(String deviceId, String command, String files) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        post("publish", params("device_id", deviceId, "command", command, "files", files));
        return true;
    }

    /** Whether the server pushes transfer changes of a kind to this phone now (while its page shows). */
    public boolean switchPush(String deviceId, boolean on, int type) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        post("switchpush", params("device_id", deviceId, "switch", on ? "1" : "0", "type", String.valueOf(type)));
        return true;
    }

    /** Hands the server this phone's push channel. */
    public boolean reportPush(String deviceId, String channelId) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        post("reportpush", params("device_id", deviceId, "channel_id", channelId));
        return true;
    }

    /** Opens (or closes) the data line to a PC client. */
    public boolean pcDataLine(String deviceId, boolean open) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        post(open ? "datalineinit" : "datalinedisconnect", params("device_id", deviceId));
        return true;
    }

    /** Reports this phone's app version, or its device info (a JSON object). */
    public boolean reportDevice(String deviceId, String version, String info) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        post(info == null ? "versionreport" : "deviceinfo",
                params("device_id", deviceId, "version", version, "info", info));
        return true;
    }

    /** Tells the server this phone signed in; true when it is new to the account. */
    public boolean notifyNewDevice(String deviceId, String deviceDesc) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        return post("isnewdevice", params("device_id", deviceId, "device_desc", deviceDesc)).optInt("is_new") == 1;
    }

    /** Binds (or unbinds, by the behaviour) pushes to a device. */
    public boolean bindPushToDevice(String deviceId, String bindBehavior) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        post("bindpush", params("device_id", deviceId, "behavior", bindBehavior));
        return true;
    }
}
