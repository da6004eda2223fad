package com.baidu.netdisk.localfile;

/**
 * Settings of the local-file module that the app sets once at start.
 */
public final class LocalFileConfig {

    private static volatile String sAppName;

    private LocalFileConfig() {
    }

    /**
     * The app's name as the local-file module shows it (set from the common config).
     */
    public static void setAppName(String appName) {
        sAppName = appName;
    }
}
