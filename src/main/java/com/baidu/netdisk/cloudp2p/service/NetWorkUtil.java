package com.baidu.netdisk.cloudp2p.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.BaseServiceHelper;

/**
 * Reads a service result: whether it failed for want of a network.
 */
public class NetWorkUtil {

    /** True when the result says the network failed; a missing result is no network error. */
    public static boolean isNetWorkError(Bundle resultData) {
        return resultData != null && BaseServiceHelper.isNetWorkError(resultData);
    }
}
