/*
 * Adds and removes IBDReaderCallBack listeners through a BDReaderRegister implementation fetched
 * from CommunicationHub's API factory on each call. When no implementation is available, both
 * calls silently do nothing, so the listener is not registered and no error is raised.
 */
package com.baidu.netdisk.main.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * BDReader的通信工具类。
 */
@SuppressWarnings("PMD.AccessorMethodGeneration")
public final class BDReaderCallerHelper {

    /**
     * 添加监听
     */
    public static void addBDReaderCallBack(final IBDReaderCallBack bdReaderCallBack) {
        BDReaderRegister bdReaderRegister = CommunicationHub.getInstance().getApiFactory().create(BDReaderRegister.class);
        if (bdReaderRegister != null) {
            bdReaderRegister.addBDReaderCallBack(bdReaderCallBack);
        }
    }

    /**
     * 移除监听
     */
    public static void removeBDReaderCallBack(final IBDReaderCallBack bdReaderCallBack) {
        // Pass the same instance that was added, because it is forwarded unchanged to the
        // register.
        BDReaderRegister bdReaderRegister = CommunicationHub.getInstance().getApiFactory().create(BDReaderRegister.class);
        if (bdReaderRegister != null) {
            bdReaderRegister.removeBDReaderCallBack(bdReaderCallBack);
        }
    }
}
