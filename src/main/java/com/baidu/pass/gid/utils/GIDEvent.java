package com.baidu.pass.gid.utils;

/**
 * The events the gid code reports on its own.
 */
public final class GIDEvent {

    /** The app's process started (reported once the config is loaded). */
    public static final Event BUSINESS_APP_PROCESS_START = new Event("1001");

    /** The app asked for the gid (reported at most once per report interval). */
    public static final Event BUSINESS_GET_GID = new Event("1002");

    private GIDEvent() {
    }
}
