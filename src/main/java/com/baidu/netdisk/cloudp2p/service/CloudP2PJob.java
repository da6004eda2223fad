package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudp2p.network.api.CloudP2PNetdiskApi;
import com.baidu.netdisk.cloudp2p.network.model.CloudP2PResponse;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * A request of CloudP2PIntentHandler: it calls the server through CloudP2PNetdiskApi, stores what
 * came back, and answers the receiver (code 1 with the result, code 2 with the server's errno, or
 * with ERROR_NETWORK when the server could not be reached).
 */
public abstract class CloudP2PJob extends BaseReportJob {

    protected final Context mContext;

    protected final Intent mIntent;

    protected final ResultReceiver mReceiver;

    protected final String mBduss;

    protected final String mUid;

    protected CloudP2PJob(String name, Context context, Intent intent, ResultReceiver receiver, String bduss,
            String uid) {
        super(name);
        mContext = context;
        mIntent = intent == null ? new Intent() : intent;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
    }

    protected String getBduss() {
        return mBduss;
    }

    protected ResultReceiver getReceiver() {
        return mReceiver;
    }

    protected CloudP2PNetdiskApi api() {
        return new CloudP2PNetdiskApi(mBduss, mUid);
    }

    protected CloudP2PProviderHelper helper() {
        return new CloudP2PProviderHelper(mBduss);
    }

    /** What request returns when the job answers its receiver itself. */
    protected static final Bundle NO_RESULT = new Bundle();

    /**
     * The work: returns the result bundle sent with code 1 (null for none), or NO_RESULT when the
     * job answers itself. A failure is thrown: a ServerError for an answer with errno != 0,
     * IOException when the server could not be reached.
     */
    protected Bundle request() throws Exception {
        return NO_RESULT;
    }

    @Override
    protected void performExecute() {
        Bundle result;
        try {
            result = request();
        } catch (ServerError e) {
            Logger2.d(name, "server error " + e.response.errno);
            Bundle bundle = new Bundle();
            if (e.response instanceof Parcelable) {
                bundle.putParcelable(CloudP2PService.RESULT, e.response);
            }
            BaseServiceHelper.sendServerError(e.response, mReceiver, bundle);
            return;
        } catch (RemoteException e) {
            Logger2.d(name, "remote error " + e.getErrorCode());
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            return;
        } catch (IOException e) {
            Logger2.w(name, "network error", e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            return;
        } catch (JSONException e) {
            Logger2.w(name, "bad answer", e);
            BaseServiceHelper.sendError(null, mReceiver, null, false);
            return;
        } catch (Exception e) {
            Logger2.e(name, "failed", e);
            BaseServiceHelper.sendError(null, mReceiver, null, false);
            return;
        }
        if (mReceiver != null && result != NO_RESULT) {
            mReceiver.send(1, result);
        }
    }

    /**
     * The answer, or ServerError when its errno is not 0.
     */
    protected static <T extends CloudP2PResponse> T check(T response) throws ServerError {
        if (response.errno != 0) {
            throw new ServerError(response);
        }
        return response;
    }

    /**
     * The answer of a call made with CloudP2PNetdiskApi.call, as RESULT (a json String); a
     * ServerError when its errno is not 0.
     */
    protected static Bundle forward(String json) throws ServerError, JSONException, IOException {
        CloudP2PResponse response = CloudP2PNetdiskApi.read(json, CloudP2PResponse.class);
        check(response);
        Bundle bundle = new Bundle();
        bundle.putString(CloudP2PService.RESULT, json);
        return bundle;
    }

    /**
     * Calls an API path with name/value parameters and returns its answer as RESULT (see
     * forward).
     */
    protected Bundle call(String path, Object... pairs) throws Exception {
        return forward(api().call(path, CloudP2PNetdiskApi.params(pairs)));
    }

    /**
     * A json array of the ids, or null for none.
     */
    protected static String json(long[] ids) {
        if (ids == null) {
            return null;
        }
        org.json.JSONArray array = new org.json.JSONArray();
        for (long id : ids) {
            array.put(id);
        }
        return array.toString();
    }

    /**
     * A bundle with the answer as RESULT.
     */
    protected static Bundle result(Parcelable response) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(CloudP2PService.RESULT, response);
        return bundle;
    }

    /**
     * Applies the operations to the cloud p2p database; a failure is only logged.
     */
    protected void applyBatch(Context context, ArrayList<ContentProviderOperation> operations) {
        if (operations == null || operations.isEmpty()) {
            return;
        }
        try {
            context.getContentResolver().applyBatch(CloudP2PContract.CONTENT_AUTHORITY, operations);
        } catch (android.os.RemoteException | OperationApplicationException e) {
            Logger2.e(name, "applyBatch", e);
        }
    }

    /**
     * An answer of the server with errno != 0.
     */
    protected static final class ServerError extends Exception {

        final CloudP2PResponse response;

        ServerError(CloudP2PResponse response) {
            super("errno " + response.errno);
            this.response = response;
        }
    }
}
