/*
 * Builds a scanner for a near-field module. Every module type falls through to a PcScanner on that
 * module's configured multicast port.
 */
package com.baidu.netdisk.p2pshare.scaner;

import com.baidu.netdisk.p2pshare.NearFieldModuleType;

public final class ScannerFactory {

    private ScannerFactory() {
    }

    public static Scanner createScanner(NearFieldModuleType moduleType) {
        // A null moduleType throws NullPointerException at the switch.
        switch (moduleType) {
            case PC:
            default:
                return new PcScanner(moduleType.getScanConfig().getMulticastPort());
        }
    }
}
