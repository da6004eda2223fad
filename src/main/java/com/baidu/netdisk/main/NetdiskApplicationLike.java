/*
 * Sets up the app at two points of component start-up. At context attach it hands the service
 * classes and the screens' callback to the base classes. In onPostSyncInit it sets up routing,
 * hooks a lifecycle dispatcher onto the application and adds the sign-in callback. The remaining
 * hooks do nothing. The dispatcher forwards screen starts and stops to the status manager, and
 * resumes and pauses to the screen-lock manager.
 */
package com.baidu.netdisk.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseActivityCallbackImpl;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.LoginRegisterActivityCallback;
import com.baidu.netdisk.component.annotation.register.RegisterComponent;
import com.baidu.netdisk.component.base.applicationlike.IApplicationLike;
import com.baidu.netdisk.lifecycle.AppStatusManager;
import com.baidu.netdisk.lifecycle.ScreenLockManager;
import com.baidu.netdisk.main.caller.LoginRegisterCaller;
import com.baidu.netdisk.service.NetdiskJobService;
import com.baidu.netdisk.service.NetdiskService;

/**
 * The app's own wiring, started first among the components: the service classes and the screens'
 * callback as soon as the context is attached; routing, the foreground/background and
 * screen-lock managers and the sign-in page's callback once the app has started.
 */
@RegisterComponent
public class NetdiskApplicationLike implements IApplicationLike {

    @Override
    public void onAttachContext(Context context) {
        BaseApplication.setServiceClasses(NetdiskService.class, NetdiskJobService.class);
        BaseActivity.setBaseActivityCallback(new BaseActivityCallbackImpl());
    }

    @Override
    public void onPreSyncInit(Context context) {
    }

    @Override
    public void onPostSyncInit(Context context) {
        // The cast assumes the context passed here is the Application itself; any other context
        // type throws ClassCastException.
        Application application = (Application) context;
        ARouter.init(application);
        // One dispatcher serves the whole process, so its two managers see every activity's
        // screens.
        application.registerActivityLifecycleCallbacks(new LifecycleDispatcher());
        LoginRegisterCaller.addLoginCallBack(new LoginRegisterActivityCallback());
    }

    @Override
    public void onFirstActivityCreated(Context context) {
    }

    @Override
    public void onAsyncInit(Context context) {
    }

    @Override
    public void onAsyncDelayedInit(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    }

    /**
     * Tells the app status and screen-lock managers of every screen's start, stop, resume and
     * pause.
     */
    private static class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

        /**
         * These managers live as long as the dispatcher, which stays registered on the
         * application, so any state they keep spans all activities.
         */
        private final AppStatusManager mAppStatusManager = new AppStatusManager();

        private final ScreenLockManager mScreenLockManager = new ScreenLockManager();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only starts and stops reach the status manager; the stop passes the activity, the
            // start does not.
            mAppStatusManager.onStart();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resumes and pauses go to the screen-lock manager together with the activity in
            // question.
            mScreenLockManager.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mScreenLockManager.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mAppStatusManager.onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
