/*
 * Lifecycle listener that tracks one target activity class and tells its callback when that
 * activity is destroyed. After registration it stays only if the next created activity is the
 * target; any other first creation unregisters it. Once the target has been seen, later creations
 * of any class are ignored. Destroying an instance of the target fires the callback and
 * unregisters the listener.
 */
package com.baidu.netdisk.ui.webview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.netdisk.BaseApplication;

public class HybridLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private Class<?> targetActivityClass;
    private boolean targetSeen = false;
    private HybridLifecycleCallback callback;

    public HybridLifecycleManager(HybridLifecycleCallback callback, Class<?> cls) {
        this.callback = callback;
        targetActivityClass = cls;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The class must match exactly; a subclass of the target counts as a different activity.
        if (targetSeen || activity.getClass() == targetActivityClass) {
            targetSeen = true;
        } else {
            ((BaseApplication) BaseApplication.getContext()).unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (callback != null && activity.getClass() == targetActivityClass) {
            callback.onTargetActivityDestroyed();
            ((BaseApplication) BaseApplication.getContext()).unregisterActivityLifecycleCallbacks(this);
        }
    }

    public interface HybridLifecycleCallback {
        void onTargetActivityDestroyed();
    }
}
