package com.baidu.netdisk.dynamic.base;

/**
 * 在线插件列表同步结果回调
 */
public interface ISyncOnlinePluginResultReceiver {

    /**
     * @param success 列表是否已同步到本地
     */
    void onSyncFinished(boolean success);
}
