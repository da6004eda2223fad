/*
 * Stand-in for the host-context holder of the mini-program engine (outside code): the host app's
 * context.
 */
package com.baidu.searchbox.app.context;

import android.content.Context;

import com.baidu.netdisk.BaseApplication;

public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getAppContext() {
        return BaseApplication.getContext();
    }
}
