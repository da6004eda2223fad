/*
 * Forwards VIP status listener registration, syncing and the sync check to a VipStatusManager
 * fetched from the CommunicationHub container on every call. With no manager, the void methods do
 * nothing and needToSyncStatus returns false.
 */
package com.baidu.netdisk.main.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * VIP 状态门面类
 * <p>
 * 提供对 VipStatusManager 的静态方法调用
 */
public final class VipStatusFacade {

    public static void addOnVipStatusChangeListener(OnVipStatusChangeListener listener) {
        VipStatusManager manager = CommunicationHub.getInstance().getContainer().create(VipStatusManager.class);
        if (manager != null) {
            manager.addOnVipStatusChangeListener(listener);
        }
    }

    public static void removeOnVipStatusChangeListener(OnVipStatusChangeListener listener) {
        VipStatusManager manager = CommunicationHub.getInstance().getContainer().create(VipStatusManager.class);
        if (manager != null) {
            manager.removeOnVipStatusChangeListener(listener);
        }
    }

    public static void syncStatus() {
        VipStatusManager manager = CommunicationHub.getInstance().getContainer().create(VipStatusManager.class);
        if (manager != null) {
            manager.syncStatus();
        }
    }

    /**
     * Because of the false fallback, a caller that runs syncStatus only when this returns true
     * skips syncing when no manager exists. That matches syncStatus itself doing nothing in that
     * case.
     */
    public static boolean needToSyncStatus() {
        VipStatusManager manager = CommunicationHub.getInstance().getContainer().create(VipStatusManager.class);
        return manager != null ? manager.needToSyncStatus() : false;
    }
}
