package com.baidu.netdisk.component.external.api;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

/**
 * 取 stoken 的回调
 */
@CallbackParam("com.baidu.netdisk.main.external.TplStokenCallback")
@Keep
public interface TplStokenCallback {
}
