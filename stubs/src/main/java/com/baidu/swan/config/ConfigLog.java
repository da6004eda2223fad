/*
 * Stand-in for the mini-program engine's config library (outside code): its debug switch, off in
 * this build.
 */
package com.baidu.swan.config;

public final class ConfigLog {

    public static final boolean DEBUG = false;

    private ConfigLog() {
    }
}
