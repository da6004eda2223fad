package com.baidu.netdisk.ui.advertise.action;

/**
 * 使用第三方SDK的接口
 */
public interface ISDKLaunchable {

    /**
     * 启动第三方SDK
     */
    void launch();
}
