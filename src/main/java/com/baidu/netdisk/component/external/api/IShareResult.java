package com.baidu.netdisk.component.external.api;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

/**
 * How a share asked for from a mini program ended (caller side of
 * com.baidu.netdisk.main.external.IShareResult).
 */
@Keep
@CallbackParam("com.baidu.netdisk.main.external.IShareResult")
public interface IShareResult {

    void shareResult(boolean result);
}
