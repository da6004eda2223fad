/*
 * Stands in for the outside reading engine (com.baidu.bdreader): holds the app's listener of
 * reader events.
 */
package com.baidu.bdreader.bdnetdisk.event;

import com.baidu.bdreader.bdnetdisk.IBDReaderEventListener;

public final class NetDiskEvent {

    private static volatile IBDReaderEventListener sListener;

    private NetDiskEvent() {
    }

    public static void setIBDReaderEventListener(IBDReaderEventListener listener) {
        sListener = listener;
    }

    /** null until the app sets one. */
    public static IBDReaderEventListener getIBDReaderEventListener() {
        return sListener;
    }
}
