/*
 * Relays member-status listener registration and sync requests to a VipStatusManager obtained from
 * the CommunicationHub factory on each call; when none is available, every method does nothing.
 */
package com.baidu.netdisk.component.filesystem.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class VipStatusCaller {

    /**
     * 添加监听
     */
    public static void addOnVipStatusChangeListener(final OnVipStatusChangeListener onVipStatusChangeListener) {
        // Add and remove each do their own lookup, so pass the same listener instance to both; a
        // registration skipped here while the manager was missing leaves nothing to remove.
        VipStatusManager manager = CommunicationHub.getInstance().getApiFactory().create(VipStatusManager.class);
        if (manager != null) {
            manager.addOnVipStatusChangeListener(onVipStatusChangeListener);
        }
    }

    /**
     * 移除监听
     */
    public static void removeOnVipStatusChangeListener(final OnVipStatusChangeListener onVipStatusChangeListener) {
        VipStatusManager manager = CommunicationHub.getInstance().getApiFactory().create(VipStatusManager.class);
        if (manager != null) {
            manager.removeOnVipStatusChangeListener(onVipStatusChangeListener);
        }
    }

    /**
     * 同步会员状态
     */
    public static void syncStatus() {
        VipStatusManager manager = CommunicationHub.getInstance().getApiFactory().create(VipStatusManager.class);
        if (manager != null) {
            manager.syncStatus();
        }
    }
}
