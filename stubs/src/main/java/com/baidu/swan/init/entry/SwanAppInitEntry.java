/*
 * Stands in for the mini-program engine's start-up state (com.baidu.swan.init.entry).
 */
package com.baidu.swan.init.entry;

public final class SwanAppInitEntry {

    private SwanAppInitEntry() {
    }

    /**
     * Whether mini programs can be opened: the stand-in host (SwanAppActivity) needs no download
     * or start-up, so it always can.
     */
    public static boolean entranceOK() {
        return true;
    }
}
