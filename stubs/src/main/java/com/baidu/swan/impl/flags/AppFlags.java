/*
 * Stands in for the mini-program engine's entrance flags (com.baidu.swan.impl.flags): whether
 * mini programs may be opened, and whether their entrances show.
 */
package com.baidu.swan.impl.flags;

public final class AppFlags {

    private static volatile boolean sEnabled = true;
    private static volatile boolean sVisible = true;

    private AppFlags() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setVisible(boolean visible) {
        sVisible = visible;
    }
}
