/*
 * Confirms a payment by asking the server for the order on a new thread named "order-query" and
 * reporting the answer through a ResultReceiver. queryOrder reads the account's bduss and uid,
 * builds a VipOrderApi with them on the worker thread, and fills one Bundle. It sends code 1 with
 * the order and its paid flag, or code 2 with whatever is known of the failure. send drops the
 * result when there is no receiver.
 */
package com.baidu.netdisk.payment.viporder.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.payment.viporder.io.VipOrderApi;
import com.baidu.netdisk.payment.viporder.io.model.Order;

import java.io.IOException;

/**
 * 支付完成后向服务器确认订单：支付结果以服务器的订单状态为准
 */
public class OrderQueryHelper {

    private static final String TAG = "OrderQueryHelper";

    /**
     * 在后台查询订单，结果发给 receiver：1 带订单（"com.baidu.netdisk.RESULT"）与是否已支付
     * （"PAY_RESULT_IS_SUCCESS"），2 为查询失败（网络错误带 "com.baidu.netdisk.ERROR_NETWORK"）
     */
    public static void queryOrder(Context context, final ResultReceiver receiver, final String orderId) {
        // Read on the calling thread before the worker starts, so the query uses the account
        // signed in at call time.
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                try {
                    Order order = new VipOrderApi(bduss, uid).queryOrder(orderId);
                    result.putParcelable("com.baidu.netdisk.RESULT", order);
                    // A null order still counts as a reply: code 1 goes out with the paid flag
                    // false.
                    result.putBoolean("PAY_RESULT_IS_SUCCESS", order != null && order.isPaid());
                    send(receiver, 1, result);
                } catch (RemoteException e) {
                    NetDiskLog.w(TAG, "order query failed", e);
                    // The server's error code goes in the bundle, and no network flag is set.
                    result.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
                    send(receiver, 2, result);
                } catch (IOException e) {
                    NetDiskLog.w(TAG, "order query failed", e);
                    result.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                    send(receiver, 2, result);
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "order query failed", e);
                    send(receiver, 2, result);
                }
            }
        }, "order-query").start();
    }

    /**
     * With a null receiver the query has still run and only its result is lost.
     */
    private static void send(ResultReceiver receiver, int code, Bundle data) {
        if (receiver != null) {
            receiver.send(code, data);
        }
    }
}
