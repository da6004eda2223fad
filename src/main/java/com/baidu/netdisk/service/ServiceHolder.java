/*
 * Static slot for one ServiceHolder: setInstance stores it and release nulls it, both synchronized
 * on the class.
 */
package com.baidu.netdisk.service;

/**
 * 后台服务是否在运行：服务创建完成时放入实例，销毁时释放
 */
public class ServiceHolder {

    private static ServiceHolder sInstance;

    public static synchronized void setInstance(ServiceHolder holder) {
        sInstance = holder;
    }

    public static synchronized void release() {
        sInstance = null;
    }
}
