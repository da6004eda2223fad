/*
 * A one-method callback: onfinish receives only a boolean success, with no error detail.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

@CallbackParam("com.baidu.netdisk.account.provider.QrCallback")
@Keep
public interface QrCallback {
    void onfinish(boolean success);
}
