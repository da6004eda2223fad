/*
 * Stands in for the Xiaomi game-centre pay SDK (com.xiaomi.gamecenter.sdk), which no registry
 * serves. No payment channel exists here: sign-in lets the app's own account in (its id becomes
 * the SDK uid), and every payment ends unpaid (the cancel code, -1000), so nothing is ever bought.
 * Results arrive on the main thread, after the call returns, as the SDK's would.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public final class MiCommplatform {

    /** Init and sign-in went through. */
    static final int CODE_OK = 0;

    /** The payment was not made (the code the app reads as a cancel). */
    static final int CODE_NOT_PAID = -1000;

    /** Init without app id or key, or a payment without an order. */
    static final int CODE_BAD_PARAMS = -1;

    private static MiCommplatform sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());

    private MiAppInfo mAppInfo;

    private boolean mToastDisplay = true;

    private MiCommplatform() {
    }

    public static synchronized MiCommplatform getInstance() {
        if (sInstance == null) {
            sInstance = new MiCommplatform();
        }
        return sInstance;
    }

    public static void Init(Context context, final MiAppInfo appInfo, final OnInitProcessListener listener) {
        final MiCommplatform platform = getInstance();
        final boolean complete = appInfo != null && !TextUtils.isEmpty(appInfo.getAppId())
                && !TextUtils.isEmpty(appInfo.getAppKey());
        if (complete) {
            platform.mAppInfo = appInfo;
        }
        platform.mMain.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.finishInitProcess(complete ? CODE_OK : CODE_BAD_PARAMS,
                            complete ? null : "app id or app key missing");
                }
            }
        });
    }

    public void setToastDisplay(boolean display) {
        mToastDisplay = display;
    }

    /**
     * Signs the app's account in: the uid is the account id the app passes (cpUserInfo).
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener, int loginType, String accountType,
            final String cpUserInfo) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(cpUserInfo)) {
                    listener.finishLoginProcess(CODE_BAD_PARAMS, null);
                    return;
                }
                MiAccountInfo info = new MiAccountInfo();
                info.setUid(cpUserInfo);
                listener.finishLoginProcess(CODE_OK, info);
            }
        });
    }

    /**
     * No money moves here: a complete order ends unpaid, an incomplete one with a parameter error.
     */
    public void miUniPay(Activity activity, final MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (buyInfo == null || TextUtils.isEmpty(buyInfo.getCpOrderId()) || buyInfo.getFeeValue() <= 0) {
                    listener.finishPayProcess(CODE_BAD_PARAMS, "order incomplete");
                } else {
                    listener.finishPayProcess(CODE_NOT_PAID, "not paid");
                }
            }
        });
    }
}
