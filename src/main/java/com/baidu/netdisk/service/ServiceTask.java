/*
 * Base for one-shot work against a service implementation. dispatch binds the application context
 * to the first registered service class with this object as the connection. onServiceConnected
 * then looks up the implementation named mServiceName through IServiceBinder, passes it to execute
 * and unbinds. Subclasses supply execute and call dispatch.
 */
package com.baidu.netdisk.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.component.base.service.IServiceBinder;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * 在后台服务（NetdiskService）中执行的一次操作：dispatch 绑定服务，取出名为 serviceName 的服务实现交给 execute，随后解绑。
 */
public abstract class ServiceTask implements ServiceConnection {
    private static final String TAG = "ServiceTask";

    protected final Context mContext;

    private final String mServiceName;

    /**
     * @param serviceName 服务接口的简单类名
     */
    public ServiceTask(@NonNull String serviceName, @NonNull Context context) {
        mServiceName = serviceName;
        mContext = context;
    }

    /**
     * 绑定服务，连上后执行 execute
     */
    protected void dispatch() {
        Class<? extends Service> serviceClass = BaseApplication.getFirstServiceClass();
        // With no registered service class, nothing is bound and execute never runs.
        if (serviceClass == null) {
            Logger2.w(TAG, "no service for " + mServiceName);
            return;
        }
        // Binding and unbinding both go through the application context, so the binding is not
        // tied to the lifetime of mContext when that is an Activity.
        Context context = mContext.getApplicationContext();
        if (!context.bindService(new Intent(context, serviceClass), this, Context.BIND_AUTO_CREATE)) {
            Logger2.w(TAG, "bind failed for " + mServiceName);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // If the binder is not an IServiceBinder, execute is skipped but the service is still
            // unbound.
            if (binder instanceof IServiceBinder) {
                Object service = ((IServiceBinder) binder).getService(mServiceName);
                execute(service);
            }
        } finally {
            // Runs even when execute throws, so the binding does not outlive this callback.
            mContext.getApplicationContext().unbindService(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * @param service 服务中名为 serviceName 的实现
     */
    public abstract void execute(@NonNull Object service);
}
