package com.baidu.netdisk.transfer.transmitter.p2p;

/**
 * The peer-to-peer transfer engine's entry as transfers get it; this build transfers through the
 * cloud API only, so a transmitter that gets none (null) does just that.
 */
public interface P2PHelper {

    boolean isP2PEnabled();
}
