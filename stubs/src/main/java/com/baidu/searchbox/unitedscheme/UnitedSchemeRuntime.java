/*
 * Stands in for the scheme library's runtime (com.baidu.searchbox.unitedscheme): the application it
 * runs in and the app's scheme.
 */
package com.baidu.searchbox.unitedscheme;

import android.content.Context;

public final class UnitedSchemeRuntime {

    private UnitedSchemeRuntime() {
    }

    /**
     * The running application, as the framework knows it.
     */
    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static String getSchemeHead() {
        return "bdnetdisk";
    }
}
