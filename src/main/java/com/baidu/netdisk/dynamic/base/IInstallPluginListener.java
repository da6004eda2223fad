package com.baidu.netdisk.dynamic.base;

/**
 * 插件安装结果回调
 */
public interface IInstallPluginListener {

    /**
     * @param pluginId 插件id
     * @param result   0成功，1失败
     * @param errorCode 失败原因，成功时为0
     */
    void onFinish(String pluginId, int result, int errorCode);
}
