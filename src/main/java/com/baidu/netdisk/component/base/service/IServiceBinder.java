/*
 * Hands out implementations from a bound service by name; only getService is declared non-null.
 */
package com.baidu.netdisk.component.base.service;

import android.support.annotation.NonNull;

/**
 * 后台服务的 Binder：按接口的简单类名取出服务中的实现
 */
public interface IServiceBinder {
    @NonNull
    <T> T getService(@NonNull String serviceName);

    /**
     * 组件注册的服务
     */
    <T> T getComponentService(String serviceName);
}
