/*
 * Wraps advertising network calls in a retry loop of at most three attempts. Both fetch methods
 * and the sync method build a fresh client on each try and log every failure. Key-store, TLS and
 * JSON errors are swallowed and retried, and end in a null or plain return. I/O errors and some
 * remote errors are rethrown on the final try. The table fetch also records final failures in a
 * statistics counter. Cache clearing is a single call with no retry.
 */
package com.baidu.netdisk.advertise.service;

import android.content.ContentProviderOperation;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.advertise.io.AdvertiseApi;
import com.baidu.netdisk.advertise.io.AdvertiseRemoteClient;
import com.baidu.netdisk.advertise.io.model.Advertise;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

public class AdvertiseServiceHelper {

    /**
     * 拉取广告
     */
    Pair<String, ArrayList<ContentProviderOperation>> fetchAdvertiseTable(
            String serverUrl, String apiKey, String bduss, String uid, String pos, int height, int width, String mac)
            throws IOException, RemoteException {
        // Without both credentials no request is made, and the caller gets null rather than an
        // exception.
        if (TextUtils.isEmpty(bduss) || TextUtils.isEmpty(uid)) {
            return null;
        }
        // attempt runs 0, 1, 2, which gives three tries in total.
        int attempt = 0;
        while (true) {
            try {
                // A new API object is built on each attempt, so a retry does not reuse a client
                // that just failed.
                AdvertiseApi advertiseApi = new AdvertiseApi(serverUrl, apiKey);
                return advertiseApi.getAdvertiseTable(bduss, uid, pos, height, width, mac);
            }
            catch (KeyManagementException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            }
            catch (UnrecoverableKeyException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            }
            catch (NoSuchAlgorithmException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            }
            catch (KeyStoreException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            }
            catch (JSONException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
                // A JSON error is counted under ad_get_table_error with value "1" only on the
                // third try. The method then returns null instead of throwing.
                if (attempt == 2) {
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("ad_get_table_error", true, String.valueOf(1));
                }
            } catch (IOException e) {
                Logger2.e("AdvertiseServiceHelper", "", e);
                // An I/O failure on the third try is counted with value "0" and rethrown. Earlier
                // I/O failures are retried.
                if (attempt == 2) {
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("ad_get_table_error", true, String.valueOf(0));
                    throw e;
                }
            } catch (RemoteException e) {
                // 31403 不记录日志，仅 101 错误重试
                if (e.getErrorCode() != 31403) {
                    Logger2.e("AdvertiseServiceHelper", "", e);
                }
                // Any code other than 101 is rethrown at once. A 101 error is retried, and a third
                // 101 is thrown.
                if (e.getErrorCode() != 101 || attempt == 2) {
                    throw e;
                }
            }
            // Trace: after a swallowed failure on attempt 0, attempt becomes 1, then 2. After a
            // failure on attempt 2, 3 <= 2 is false, so null is returned.
            if (attempt + 1 <= 2) {
                attempt += 1;
            } else {
                return null;
            }
        }
    }

    /**
     * 拉取广告
     *
     * @return Advertise 广告
     */
    Advertise fetchAdvertise(String serverUrl, String apiKey, String bduss, String uid, int height, int width,
                             String mac, boolean multi, String posId, String adId) throws IOException, RemoteException {
        // This fetch needs bduss and posId but not uid, unlike the table fetch. An empty uid is
        // passed on to the API.
        if (TextUtils.isEmpty(bduss) || TextUtils.isEmpty(posId)) {
            return null;
        }
        int attempt = 0;
        while (true) {
            try {
                AdvertiseApi advertiseApi = new AdvertiseApi(serverUrl, apiKey);
                return advertiseApi.getAdvertise(bduss, uid, posId, height, width, mac, multi, adId);
            }
            catch (KeyManagementException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            }
            catch (UnrecoverableKeyException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            }
            catch (NoSuchAlgorithmException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            }
            catch (KeyStoreException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            }
            catch (JSONException e) {
                // Unlike the table fetch, JSON errors here are not counted in statistics. They end
                // in null after three tries.
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            }
            catch (IOException e) {
                Logger2.e("AdvertiseServiceHelper", "", e);
                if (attempt == 2) {
                    throw e;
                }
            }
            catch (RemoteException e) {
                // Every remote error is logged here; code 31403 is not exempt.
                Logger2.e("AdvertiseServiceHelper", "", e);
                // 仅 101 错误重试
                if (e.getErrorCode() != 101 || attempt == 2) {
                    throw e;
                }
            }
            if (attempt + 1 <= 2) {
                attempt += 1;
            } else {
                return null;
            }
        }
    }

    /**
     * A single attempt with no retry loop; any I/O or remote exception reaches the caller
     * directly.
     */
    void clearAdvertiseCache(String uid) throws IOException, RemoteException {
        new AdvertiseRemoteClient().requestClearCache(uid);
    }

    void syncAdvertiseTable(String uid) throws IOException, RemoteException {
        // Each failure is logged and retried. On the third try I/O and remote errors are thrown;
        // other errors end in a normal return.
        int attempt = 0;
        while (true) {
            try {
                new AdvertiseRemoteClient().requestSyncTable(uid);
                return;
            } catch (KeyManagementException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            } catch (UnrecoverableKeyException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            } catch (NoSuchAlgorithmException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            } catch (KeyStoreException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            } catch (JSONException e) {
                Logger2.e("AdvertiseServiceHelper", e.getMessage(), e);
            } catch (IOException e) {
                Logger2.e("AdvertiseServiceHelper", "", e);
                if (attempt == 2) {
                    throw e;
                }
            } catch (RemoteException e) {
                // Unlike the fetch methods, every remote error code is retried here, not only 101.
                Logger2.e("AdvertiseServiceHelper", "", e);
                if (attempt == 2) {
                    throw e;
                }
            }
            // After three swallowed failures the method returns normally, so the caller cannot
            // tell the sync failed.
            if (attempt + 1 <= 2) {
                attempt += 1;
            } else {
                return;
            }
        }
    }

}
