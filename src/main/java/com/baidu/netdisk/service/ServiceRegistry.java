/*
 * Process-wide singleton that carries the running service's managers to receivers and listeners.
 * Setters fill the three volatile fields, two getters hand out the service manager and the
 * scheduler controller, and destory clears all three, so every reader must handle null.
 */
package com.baidu.netdisk.service;

import com.baidu.netdisk.component.base.service.ComponentServiceManager;

/**
 * 运行中的 NetdiskService 的服务管理、调度控制器和组件服务管理，供服务里的监听器取用；服务销毁时清空
 */
public class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    /**
     * Volatile so that a receiver or background task reading on another thread sees the latest set
     * or cleared value without locking.
     */
    private volatile SchedulerServiceManager mServiceManager;

    private volatile SchedulerController mSchedulerController;

    private volatile ComponentServiceManager mComponentServiceManager;

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public void setServiceManager(SchedulerServiceManager serviceManager) {
        mServiceManager = serviceManager;
    }

    public void setSchedulerController(SchedulerController schedulerController) {
        mSchedulerController = schedulerController;
    }

    public void setComponentServiceManager(ComponentServiceManager componentServiceManager) {
        mComponentServiceManager = componentServiceManager;
    }

    /**
     * null when no service runs
     */
    public SchedulerServiceManager getServiceManager() {
        return mServiceManager;
    }

    /**
     * null when no service runs
     */
    public SchedulerController getSchedulerController() {
        return mSchedulerController;
    }

    /**
     * After this, the receivers that look up the controller here find null and return without
     * acting.
     */
    public void destory() {
        mServiceManager = null;
        mSchedulerController = null;
        mComponentServiceManager = null;
    }
}
