/*
 * Maps the component name carried in an intent extra to that component's scheduler service,
 * creating each service the first time it is asked for and caching it by name. Only
 * BDReaderService's component can be created; every other name yields null and is not cached, so
 * each later look-up tries creating it again. Both look-ups synchronize on the manager, which
 * guards the plain HashMap.
 */
package com.baidu.netdisk.component.base.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.bdreader.service.BDReaderService;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件在后台服务中的服务：intent 的 EXTRA_SERVICE_COMPONENT 指明交给哪个组件的服务（第一次用到时创建）
 */
public class ComponentServiceManager {

    private static final String EXTRA_SERVICE_COMPONENT = "com.baidu.netdisk.EXTRA_SERVICE_COMPONENT";

    private final JobScheduler2 mScheduler;

    /** 组件名 -> 组件的服务 */
    private final Map<String, ISchedulerService> mServices = new HashMap<String, ISchedulerService>();

    public ComponentServiceManager(JobScheduler2 scheduler, Context context) {
        mScheduler = scheduler;
    }

    /**
     * 处理该 intent 的组件服务；intent 没有指明组件或组件没有服务时为 null
     */
    public synchronized ISchedulerService findService(Intent intent) {
        String component = intent.getStringExtra(EXTRA_SERVICE_COMPONENT);
        if (component == null) {
            return null;
        }
        return findComponentService(component);
    }

    /**
     * 名为 serviceName 的组件的服务，没有时为 null
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findComponentService(String serviceName) {
        ISchedulerService service = mServices.get(serviceName);
        if (service == null) {
            service = createService(serviceName);
            if (service != null) {
                mServices.put(serviceName, service);
            }
        }
        // The cast is unchecked: a caller that asks for a type the service does not implement gets
        // a ClassCastException at its own assignment, not here.
        return (T) service;
    }

    private ISchedulerService createService(String component) {
        if (BDReaderService.COMPONENT.equals(component)) {
            return new BDReaderService(mScheduler);
        }
        return null;
    }
}
