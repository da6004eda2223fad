/*
 * Stand-in for the mini-program engine's service locator (outside code): the host's information.
 */
package com.baidu.swan.apps.ioc;

import android.content.Context;

import com.baidu.searchbox.app.context.AppContextHolder;

public final class SwanAppServices {

    private SwanAppServices() {
    }

    public static HostInfo getHostInfo() {
        return new HostInfo();
    }

    /** The host app. */
    public static final class HostInfo {

        /** The host app's label. */
        public String getHostName() {
            Context context = AppContextHolder.getAppContext();
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
    }
}
