/*
 * Runs the card package's GET requests, each on its own new thread for the request's BDUSS and
 * uid. Each JSON answer goes to a Job, which either turns it into the success bundle or stores it.
 * run drives every request: CardPackageApi fetches the answer and rejects a nonzero errno, the Job
 * works on it, and the receiver hears the outcome. requestValidTypes writes through the
 * account-scoped provider uri, so the stored types belong to that account alone.
 */
package com.baidu.netdisk.secondpwd;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.secondpwd.cardpackage.storge.CardPackageContract.CardPackageType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The card package's server requests (api/cardpackage/...), run off the main thread for the
 * request's account; the request's receiver gets 1 with the result or 2 with the error
 * ("com.baidu.netdisk.ERROR" errno, or "com.baidu.netdisk.ERROR_NETWORK").
 */
public final class SecondPwdManager {

    private static final String TAG = "SecondPwdManager";

    /** The number of pictures the one-button import would take. */
    public static final String EXTRA_ONE_BTN_IMPORT_CARD_COUNT = "com.baidu.netdisk.extra.ONE_BTN_IMPORT_CARD_COUNT";

    private SecondPwdManager() {
    }

    /**
     * How many of the account's pictures the one-button import would take
     * (EXTRA_ONE_BTN_IMPORT_CARD_COUNT).
     */
    public static void requestImportableCount(final ServiceRequest request) {
        run(request, "importablecount", new Job() {
            @Override
            public Bundle done(JSONObject answer) {
                Bundle result = new Bundle();
                // The answer's count field, or 0 when the server leaves it out, since optInt falls
                // back to 0.
                result.putInt(EXTRA_ONE_BTN_IMPORT_CARD_COUNT, answer.optInt("count"));
                return result;
            }
        });
    }

    /**
     * Fetches the card types the account may add and puts them in place of the stored ones
     * (CardPackageContract.CardPackageType).
     */
    public static void requestValidTypes(final ServiceRequest request) {
        run(request, "validtype", new Job() {
            @Override
            public Bundle done(JSONObject answer) {
                JSONArray list = answer.optJSONArray("list");
                // A missing list counts as empty. No rows are built, yet the delete below still
                // runs, so the account is left with no stored types.
                int n = list == null ? 0 : list.length();
                ContentValues[] rows = new ContentValues[n];
                for (int i = 0; i < n; i++) {
                    JSONObject type = list.optJSONObject(i);
                    ContentValues row = new ContentValues();
                    row.put(CardPackageType.NAME, type.optString("name"));
                    row.put(CardPackageType.TYPE, type.optInt("type"));
                    row.put(CardPackageType.CARD_OPT_SOURCE, type.optInt("card_opt_source"));
                    row.put(CardPackageType.VALIDATE, type.optInt("validate"));
                    row.put(CardPackageType.VIEW_POSITION, type.optInt("view_position"));
                    row.put(CardPackageType.VIEW_TYPE, type.optInt("view_type"));
                    rows[i] = row;
                }
                Uri uri = CardPackageType.buildUri(request.mBduss);
                // Deleting before inserting replaces the stored set instead of merging with it.
                // Both calls use the same account uri.
                request.getContext().getContentResolver().delete(uri, null, null);
                request.getContext().getContentResolver().bulkInsert(uri, rows);
                // Only the success code goes back, with a null bundle. Readers of the types learn
                // of new rows through the provider's change notification.
                return null;
            }
        });
    }

    /**
     * Works on the parsed answer on the worker thread. Its bundle is sent with code 1, and an
     * exception it throws becomes an error reply.
     */
    private interface Job {
        Bundle done(JSONObject answer) throws Exception;
    }

    private static void run(final ServiceRequest request, final String path, final Job job) {
        final ResultReceiver receiver = request.mResultReceiver;
        // Each call starts its own named thread, such as "card-package-validtype", and returns at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = new CardPackageApi(request.mBduss, request.mUid).get(path);
                    Bundle result = job.done(answer);
                    // Without a receiver a success goes unreported; the error paths pass the
                    // receiver on as it is.
                    if (receiver != null) {
                        receiver.send(1, result);
                    }
                } catch (RemoteException e) {
                    // The catches run from narrow to broad: a refusal carrying the server's errno,
                    // then a network failure, then anything else, such as a job's JSON or database
                    // error, sent as a plain error.
                    NetDiskLog.w(TAG, path + " refused", e);
                    BaseServiceHelper.sendRemoteError(e, receiver);
                } catch (IOException e) {
                    NetDiskLog.w(TAG, path + " not reached", e);
                    BaseServiceHelper.sendNetworkError(e, receiver);
                } catch (Exception e) {
                    NetDiskLog.w(TAG, path + " failed", e);
                    BaseServiceHelper.sendError(null, receiver, null, false);
                }
            }
        }, "card-package-" + path).start();
    }

    /**
     * One GET to the netdisk base url plus "cardpackage/" and the path, made for the account that
     * the bduss and uid name.
     */
    private static class CardPackageApi extends BaseNetworkRequest {

        CardPackageApi(String bduss, String uid) {
            super(bduss, uid);
        }

        JSONObject get(String path) throws Exception {
            return new NetworkTask<JSONObject>().send(
                    buildGetRequest(NetworkConfig.getBaseUrl() + "cardpackage/" + path),
                    new IApiResultParseable<JSONObject>() {
                        @Override
                        public JSONObject parse(NetResponse response) throws JSONException, RemoteException, IOException {
                            JSONObject json = new JSONObject(response.getContent());
                            // A missing errno reads as 0 and counts as success. For example,
                            // {"count":5} is returned whole for the Job, while {"errno":2} throws
                            // RemoteException with errmsg or null.
                            int errno = json.optInt("errno");
                            if (errno != 0) {
                                throw new RemoteException(errno, json.optString("errmsg", null), null);
                            }
                            return json;
                        }
                    });
        }
    }
}
