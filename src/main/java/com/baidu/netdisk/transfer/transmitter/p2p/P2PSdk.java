package com.baidu.netdisk.transfer.transmitter.p2p;

/**
 * The peer-to-peer transfer engine as the service holds it. This build has no peer engine and
 * transfers through the cloud API only, so the engine never takes a transfer.
 */
public class P2PSdk implements P2PHelper {

    @Override
    public boolean isP2PEnabled() {
        return false;
    }
}
