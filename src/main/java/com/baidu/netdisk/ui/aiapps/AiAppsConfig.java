package com.baidu.netdisk.ui.aiapps;

/**
 * Switches of the mini-program features, read where the entrances show.
 */
public final class AiAppsConfig {

    /** Mini programs can be opened. */
    public static boolean isEnabled = true;

    /** The "me" page always opens the mini-program square, never a mini program directly. */
    public static boolean forceSquare = false;

    /** The tools mini programs use to start up are off. */
    public static boolean initUtilDisabled = false;

    private AiAppsConfig() {
    }
}
