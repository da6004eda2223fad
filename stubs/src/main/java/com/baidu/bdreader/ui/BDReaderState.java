/*
 * Stands in for the outside reading engine (com.baidu.bdreader): the reader's global state.
 */
package com.baidu.bdreader.ui;

public final class BDReaderState {

    public static boolean isNightMode;

    private BDReaderState() {
    }
}
