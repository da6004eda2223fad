/*
 * Stand-in for the mini-program engine's common utilities (outside code): its server, and the
 * addresses it asks there. The stand-in adds no parameters of its own to an address.
 */
package com.baidu.swan.apps.common;

public final class SwanAppUtils {

    /** The mini-program server (the app's placeholder host for the engine, as the PMS address). */
    public static final String BASE_URL = "https://pkg-api.example";

    private SwanAppUtils() {
    }

    public static String processUrl(String url) {
        return url;
    }
}
