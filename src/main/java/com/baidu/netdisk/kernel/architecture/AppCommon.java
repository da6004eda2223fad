/*
 * Holds the fixed app_id string sent to open interfaces.
 */
package com.baidu.netdisk.kernel.architecture;

/**
 * 应用在开放接口上的标识
 */
public final class AppCommon {

    /**
     * 离线下载等接口要求的app_id
     */
    public static final String APP_ID = "1";

    private AppCommon() {
    }
}
