/*
 * Adds and removes reader callbacks by getting a BDReaderRegister from the communication manager's
 * proxy factory and passing the callback to it. No state is kept between the two calls.
 */
package com.baidu.netdisk.main.caller;

import com.baidu.netdisk.component.core.communication.CommunicationManager;

public final class BDReaderCallBackRegistry {

    public static void addBDReaderCallBack(IBDReaderCallBack bdReaderCallBack) {
        // The register is fetched again on every call, not stored in a field; if the factory
        // returns null, the callback is dropped with no error.
        BDReaderRegister register = CommunicationManager.getInstance().getProxyFactory().create(BDReaderRegister.class);
        if (register != null) {
            register.addBDReaderCallBack(bdReaderCallBack);
        }
    }

    public static void removeBDReaderCallBack(IBDReaderCallBack bdReaderCallBack) {
        BDReaderRegister register = CommunicationManager.getInstance().getProxyFactory().create(BDReaderRegister.class);
        if (register != null) {
            register.removeBDReaderCallBack(bdReaderCallBack);
        }
    }

}
