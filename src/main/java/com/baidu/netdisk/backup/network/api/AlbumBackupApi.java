/*
 * Wraps the album backup endpoints. Each method fills RequestParams, sends a GET or POST built by
 * the base request class for the account's bduss and uid, and parses the JSON answer through
 * NetworkClient. getBackupConf and saveBackupConf catch the security and JSON exceptions and
 * report them as a false result; the lock, state and folder calls let every exception reach the
 * caller. getBackupConf also writes what it fetched into the account's local photo or video backup
 * records.
 */
package com.baidu.netdisk.backup.network.api;

import android.util.Pair;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.backup.network.model.AlbumBackupLockResponse;
import com.baidu.netdisk.backup.photo.provider.PhotoBackupProviderHelper;
import com.baidu.netdisk.backup.video.provider.VideoBackupProviderHelper;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.ResultIgnoringParser;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * The album backup calls of the cloud API (under NetworkConfig.getBaseUrl()): the backup
 * configuration (the lists of files each device backed up, by key), the backup lock, the backup
 * state, and the folders backups go to.
 */
public class AlbumBackupApi extends BaseNetworkRequest {

    private static final String TAG = "AlbumBackupApi";

    public AlbumBackupApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * For example, url("lock") gives the base url followed by albumbackup/lock. createDirectory
     * does not use this helper.
     */
    private static String url(String api) {
        return NetworkConfig.getBaseUrl() + "albumbackup/" + api;
    }

    /**
     * Fetches the backup configuration under key and records its files as backed up (photo keys
     * into the photo backup table, video keys into the video one). first: whether the request
     * went through; second: whether the key held any file.
     */
    public Pair<Boolean, Boolean> getBackupConf(String key) throws RemoteException, IOException {
        RequestParams params = new RequestParams();
        params.add("key", key);
        JSONArray list;
        try {
            // The parser turns a nonzero errno into a RemoteException, which leaves this method,
            // unlike the exceptions caught below.
            list = new NetworkClient<JSONArray>().execute(buildGetRequest(url("getconf"), params),
                    new IApiResultParseable<JSONArray>() {
                        @Override
                        public JSONArray parse(NetResponse response) throws JSONException, RemoteException {
                            JSONObject json = new JSONObject(response.getContent());
                            int errno = json.optInt("errno");
                            if (errno != 0) {
                                throw new RemoteException(errno, json.optString("errmsg", null));
                            }
                            JSONArray array = json.optJSONArray("list");
                            // A missing list counts as empty, so the result is then (true, false).
                            return array == null ? new JSONArray() : array;
                        }
                    });
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            Logger2.e(TAG, e.getMessage(), e);
            // On these failures no local record is written and the result is (false, false).
            return new Pair<Boolean, Boolean>(false, false);
        }
        // The kind is chosen from the key text: any key containing "video" goes to the video
        // records, and every other key goes to the photo ones.
        boolean video = key.contains("video");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not objects, or that have no local_path, are skipped.
            String path = item == null ? null : item.optString("local_path", null);
            if (path == null) {
                continue;
            }
            if (video) {
                // A new helper is made for each entry. Photos recorded from the server's list are
                // stored as not compressed.
                new VideoBackupProviderHelper(mBduss).saveBackupFile(path);
            } else {
                new PhotoBackupProviderHelper(mBduss).saveBackupFile(path, false);
            }
        }
        // second is true whenever the list held at least one entry, even if every entry was
        // skipped above.
        return new Pair<Boolean, Boolean>(true, list.length() > 0);
    }

    /**
     * Adds the records (a JSON array) to the backup configuration under key; whether the server
     * took them.
     */
    public boolean saveBackupConf(String key, String value) throws RemoteException, IOException {
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("value", value);
        try {
            // The answer body is not read here. true means execute returned without an exception,
            // and a RemoteException still reaches the caller.
            new NetworkClient<Object>().execute(buildPostRequest(url("saveconf"), params), new ResultIgnoringParser());
            return true;
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            Logger2.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Asks for (or renews) the backup lock of the kind; errno 4 in the answer: another device
     * holds it.
     */
    public AlbumBackupLockResponse requestLock(int lockType, String tag) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException, IOException,
            RemoteException {
        RequestParams params = new RequestParams();
        params.add("method", "lock");
        params.add("type", String.valueOf(lockType));
        params.add("tag", tag);
        // The same object is handed to the parser and, on errno 4, returned with errno set, so the
        // caller gets an answer instead of an exception.
        AlbumBackupLockResponse response = new AlbumBackupLockResponse();
        try {
            return new NetworkClient<AlbumBackupLockResponse>().execute(buildPostRequest(url("lock"), params),
                    new SingleResponseParser<AlbumBackupLockResponse>(response));
        } catch (RemoteException e) {
            // Only errno 4 is turned into a normal answer; any other remote error is rethrown
            // unchanged.
            if (e.getErrorCode() == 4) {
                response.errno = 4;
                return response;
            }
            throw e;
        }
    }

    /**
     * Uses the same endpoint and parameters as requestLock, with method unlock. The answer is
     * ignored, and errors reach the caller.
     */
    public void releaseLock(int lockType, String tag) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException, IOException, RemoteException {
        RequestParams params = new RequestParams();
        params.add("method", "unlock");
        params.add("type", String.valueOf(lockType));
        params.add("tag", tag);
        new NetworkClient<Object>().execute(buildPostRequest(url("lock"), params), new ResultIgnoringParser());
    }

    /**
     * Whether the server lets the account back up now (it refuses while the space is used up).
     */
    public boolean isBackupAllowed() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException, IOException, RemoteException {
        // A GET on albumbackup/state with no parameters; reportBackupState POSTs to the same path.
        JSONObject state = new NetworkClient<JSONObject>().execute(buildGetRequest(url("state")),
                new IApiResultParseable<JSONObject>() {
                    @Override
                    public JSONObject parse(NetResponse response) throws JSONException, RemoteException {
                        JSONObject json = new JSONObject(response.getContent());
                        int errno = json.optInt("errno");
                        if (errno != 0) {
                            throw new RemoteException(errno, json.optString("errmsg", null));
                        }
                        return json;
                    }
                });
        // A missing allowed field counts as refusal; only the value 1 allows a backup.
        return state.optInt("allowed", 0) == 1;
    }

    /**
     * Tells the server whether a backup of this device runs.
     */
    public void reportBackupState(boolean running) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException, IOException, RemoteException {
        RequestParams params = new RequestParams();
        // The flag is sent as the text 1 or 0.
        params.add("running", running ? "1" : "0");
        new NetworkClient<Object>().execute(buildPostRequest(url("state"), params), new ResultIgnoringParser());
    }

    /**
     * Makes the folder a backup goes to; an existing one is kept as it is.
     */
    public void createDirectory(String path) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException, IOException, RemoteException {
        RequestParams params = new RequestParams();
        params.add("path", path);
        params.add("isdir", "1");
        params.add("ondup", "overwrite");
        // Posted to the base url's create call, not under albumbackup/.
        new NetworkClient<BaseResponse>().execute(buildPostRequest(NetworkConfig.getBaseUrl() + "create", params),
                new ResultIgnoringParser());
    }
}
