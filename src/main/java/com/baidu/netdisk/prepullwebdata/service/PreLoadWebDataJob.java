/*
 * Runs one web-data prefetch as a scheduled job. performExecute asks PreLoadWebDataApi for the
 * data using the stored credentials, url and post flag, then sends the text back through the
 * ResultReceiver, tagged with the caller's index. Remote and I/O failures are reported through
 * BaseServiceHelper instead. Security and JSON failures are logged and become an empty result,
 * which is still sent as success.
 */
package com.baidu.netdisk.prepullwebdata.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.prepullwebdata.network.PreLoadWebDataApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class PreLoadWebDataJob extends BaseJob2 {

    private final ResultReceiver mReceiver;
    private final Context mContext;
    private final String mBduss;
    private final String mUid;
    private final String mUrl;
    private final String index;
    private final boolean isPost;

    public PreLoadWebDataJob(@NonNull Context context,
                      @Nullable ResultReceiver receiver,
                      @NonNull String bduss,
                      @NonNull String uid,
                      @NonNull String url,
                      @NonNull String index,
                      boolean isPost) {
        super("PreLoadWebDataJob");
        mContext = context;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mUrl = url;
        this.index = index;
        this.isPost = isPost;
    }

    @Override
    protected void performExecute() throws Exception {
        try {

            // With no receiver there is nowhere to deliver the result, so the request is skipped
            // entirely instead of being fetched and dropped.
            if (null == mReceiver) {
                return;
            }

            String result = fetchWebData();
            Logger2.d("PreLoadWebDataJob", "index::" + index + " result::" + result);
            // The index goes under the RESULT_SUCCESS key so the receiver can match this result to
            // the request that asked for it. Code 1 marks success.
            Bundle resultData = new Bundle(2);
            resultData.putString("com.baidu.netdisk.RESULT", result);
            resultData.putString("com.baidu.netdisk.RESULT_SUCCESS", index);
            mReceiver.send(1, resultData);
        } catch (RemoteException re) {
            Logger2.e("PreLoadWebDataJob", re.getMessage(), re);
            BaseServiceHelper.sendRemoteError(re, mReceiver);
        } catch (IOException ie) {
            Logger2.e("PreLoadWebDataJob", ie.getMessage(), ie);
            BaseServiceHelper.sendNetworkError(ie, mReceiver);
        }
    }

    private String fetchWebData() throws RemoteException, IOException {
        try {
            return new PreLoadWebDataApi(mBduss, mUid).requestWebData(mUrl, isPost);
        } catch (KeyManagementException e) {
            Logger2.w("PreLoadWebDataJob", "enableShare", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.w("PreLoadWebDataJob", "enableShare", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.w("PreLoadWebDataJob", "enableShare", e);
        } catch (KeyStoreException e) {
            Logger2.w("PreLoadWebDataJob", "enableShare", e);
        } catch (JSONException e) {
            Logger2.w("PreLoadWebDataJob", "enableShare", e);
        }
        // Reached only after one of the five caught exceptions. The empty string is then delivered
        // with code 1, like a real result.
        return "";
    }
}
