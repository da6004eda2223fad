/*
 * Single callback telling whether a QR-code sign-in started through loadQrLogin finished
 * successfully.
 */
package com.baidu.netdisk.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

/**
 * 扫码登录结果
 */
@CallbackParam("com.baidu.netdisk.account.provider.QrCallback")
@Keep
public interface QrCallback {
    void onfinish(boolean success);
}
