package com.baidu.netdisk.main.external;

import android.support.annotation.Keep;

/**
 * How a share asked for from a mini program ended (provider side, answered to
 * com.baidu.netdisk.component.external.api.IShareResult).
 */
@Keep
public interface IShareResult {

    void shareResult(boolean result);
}
