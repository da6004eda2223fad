/*
 * Asks the server to make an order for a SwanPolymerPayRequest and returns the raw response string
 * through a ResultReceiver. performExecute calls queryOrderInfo, which wraps AiAppsApi.makeOrder
 * and turns key-store, TLS-setup and JSON errors into null. Remote and network errors become
 * BaseServiceHelper error replies. A null or empty string becomes code 2, and any other string is
 * sent under RESULT with code 1.
 */
package com.baidu.netdisk.xpan.service.aiapps;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.xpan.io.aiapps.AiAppsApi;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.SwanPolymerPayRequest;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class GetOrderInfoJob extends BaseJob2 {

    GetOrderInfoJob(ResultReceiver receiver, String bduss, String uid, SwanPolymerPayRequest request) {
        super("GetOrderInfoJob");
        this.receiver = receiver;
        this.bduss = bduss;
        this.mUid = uid;
        this.orderRequest = request;
    }

    private final ResultReceiver receiver;
    private final String bduss;
    private final String mUid;
    private final SwanPolymerPayRequest orderRequest;

    @Override
    protected void performExecute() {
        // Without a receiver no request is made.
        if (receiver == null) {
            return;
        }
        String response;
        try {
            Logger2.d("GetOrderInfoJob", "orderId:" + orderRequest.orderId);
            response = queryOrderInfo(orderRequest);
            Logger2.d("GetOrderInfoJob", "response:" + response);
        } catch (RemoteException e) {
            Logger2.w("GetOrderInfoJob", "getOrderInfo", e);
            BaseServiceHelper.sendRemoteError(e, receiver);
            return;
        } catch (IOException e) {
            Logger2.w("GetOrderInfoJob", "getOrderInfo", e);
            BaseServiceHelper.sendNetworkError(e, receiver);
            return;
        }

        // TextUtils.isEmpty covers both a null from queryOrderInfo and an empty body.
        if (TextUtils.isEmpty(response)) {
            receiver.send(2, Bundle.EMPTY);
            return;
        }
        Bundle data = new Bundle(1);
        // The response is sent unparsed, so parsing is left to whoever holds the receiver.
        data.putString("com.baidu.netdisk.RESULT", response);
        receiver.send(1, data);
    }

    @Nullable
    private String queryOrderInfo(SwanPolymerPayRequest request) throws RemoteException, IOException {
        try {
            return new AiAppsApi(bduss, mUid).makeOrder(request);
        } catch (KeyManagementException e) {
            Logger2.e("GetOrderInfoJob", "", e);
            return null;
        } catch (UnrecoverableKeyException e) {
            Logger2.e("GetOrderInfoJob", "", e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("GetOrderInfoJob", "", e);
            return null;
        } catch (KeyStoreException e) {
            Logger2.e("GetOrderInfoJob", "", e);
            return null;
        } catch (JSONException e) {
            Logger2.e("GetOrderInfoJob", "", e);
            // 失败
            return null;
        }
    }
}
