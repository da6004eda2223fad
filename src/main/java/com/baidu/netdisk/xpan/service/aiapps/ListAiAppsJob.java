/*
 * Fetches one page of the AI-app list and reports its count and has-more flag to an optional
 * ResultReceiver. performExecute first drops the job when the BDUSS no longer matches the current
 * account, then calls fetchPage. fetchPage wraps AiAppsApi.getSkuList and converts setup and JSON
 * errors into a RemoteException with code -1. Remote and network failures are answered through
 * BaseServiceHelper.
 */
package com.baidu.netdisk.xpan.service.aiapps;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.aiapps.AiAppsApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class ListAiAppsJob extends BaseReportJob {

    private final Context mContext;
    private final ResultReceiver mReceiver;

    private final String mBduss;
    private final String mUid;
    /**
     * The start is fixed and never advanced, so a caller moves through the list by issuing new
     * jobs with a larger start.
     */
    private final int mStart;
    private final int limit;

    public ListAiAppsJob(Context context, ResultReceiver mReceiver, String bduss, String uid, int start, int limit) {
        super("ListAiAppsJob");
        mContext = context;
        this.mReceiver = mReceiver;
        mBduss = bduss;
        mUid = uid;
        mStart = start;
        this.limit = limit;
    }

    @Override
    protected void performExecute() throws Exception {
        // A mismatch means the account changed after the job was queued, so the job returns with
        // no reply.
        if (!mBduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger2.d("ListAiAppsJob", "action cancel");
            return;
        }
        try {
            Pair<Integer, Boolean> pair = fetchPage();
            // With a null receiver the request still runs and only the success reply is skipped.
            // Error replies pass the possibly null receiver to BaseServiceHelper.
            if (mReceiver != null) {
                Bundle data = new Bundle();
                // RESULT holds the has-more flag and RESULT_SUCCESS holds the page count. For
                // example, a page of 20 with more behind it is sent as RESULT true and
                // RESULT_SUCCESS 20.
                data.putBoolean("com.baidu.netdisk.RESULT", pair.second);
                data.putInt("com.baidu.netdisk.RESULT_SUCCESS", pair.first);
                mReceiver.send(1, data);
            }
        } catch (RemoteException e) {
            Logger2.e("ListAiAppsJob", e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (IOException e) {
            Logger2.e("ListAiAppsJob", e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        }
    }

    /**
     * @return available count and whether more data is available
     */
    private Pair<Integer, Boolean> fetchPage() throws RemoteException, IOException {
        // Any of the five setup and parse exceptions is logged and then falls through to the
        // RemoteException thrown after the try block.
        try {
            return new AiAppsApi(mBduss, mUid).getSkuList(mStart, limit);
        } catch (KeyManagementException e) {
            Logger2.e("ListAiAppsJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e("ListAiAppsJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("ListAiAppsJob", "", e);
        } catch (KeyStoreException e) {
            Logger2.e("ListAiAppsJob", "", e);
        } catch (JSONException e) {
            Logger2.e("ListAiAppsJob", "", e);
        }
        // 失败
        throw new RemoteException(-1, "", "");
    }
}
