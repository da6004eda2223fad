/*
 * Stands in for the mini-program engine's running app (com.baidu.swan.apps.runtime): the mini
 * program shown now and the activity that hosts it.
 */
package com.baidu.swan.apps.runtime;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class SwanApp {

    private static SwanApp sCurrent;

    private final String mAppId;
    private final WeakReference<Activity> mActivity;

    public SwanApp(String appId, Activity activity) {
        mAppId = appId;
        mActivity = new WeakReference<Activity>(activity);
    }

    /**
     * The mini program shown now, or null.
     */
    @Nullable
    public static synchronized SwanApp get() {
        return sCurrent;
    }

    public static synchronized void set(@Nullable SwanApp app) {
        sCurrent = app;
    }

    /**
     * The id of the mini program shown now, or null.
     */
    @Nullable
    public static String getAppId() {
        SwanApp app = get();
        return app == null ? null : app.mAppId;
    }

    @Nullable
    public Activity getActivity() {
        return mActivity.get();
    }
}
