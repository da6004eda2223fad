package com.baidu.netdisk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.component.base.applicationlike.IApplicationLike;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.lifecycle.AppStatusManager;
import com.baidu.netdisk.lifecycle.ScreenLockManager;
import com.baidu.netdisk.service.NetdiskJobService;
import com.baidu.netdisk.service.NetdiskService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: registers the screens' callback and the service classes, starts the
 * components marked @RegisterComponent through their IApplicationLike phases, and feeds the
 * activity lifecycle to the foreground/background and screen-lock managers.
 */
public class NetDiskApplication extends BaseApplication {

    private static final String TAG = "NetDiskApplication";

    /**
     * The classes marked @RegisterComponent.
     */
    private static final String[] REGISTERED_COMPONENTS = {
            "com.baidu.inote.NoteApplicationLike"
    };

    /**
     * True once initApp has run; until then the service keeps its work back.
     */
    public static volatile boolean sSyncInitDone;

    private final List<IApplicationLike> mComponents = new ArrayList<>();

    public static NetDiskApplication getInstance() {
        return (NetDiskApplication) BaseApplication.getInstance();
    }

    public static NetDiskApplication getNetdiskApplication() {
        return getInstance();
    }

    public static Context getAppContext() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        for (String name : REGISTERED_COMPONENTS) {
            try {
                mComponents.add((IApplicationLike) Class.forName(name).newInstance());
            } catch (ReflectiveOperationException e) {
                NetDiskLog.e(TAG, "component not built: " + name, e);
            }
        }
        for (IApplicationLike component : mComponents) {
            component.onAttachContext(base);
        }
    }

    @Override
    public void onCreate() {
        setServiceClasses(NetdiskService.class, NetdiskJobService.class);
        BaseActivity.setBaseActivityCallback(new BaseActivityCallbackImpl());
        super.onCreate();
    }

    @Override
    public void initApp() {
        super.initApp();
        for (IApplicationLike component : mComponents) {
            component.onPreSyncInit(this);
        }
        ARouter.init(this);
        registerActivityLifecycleCallbacks(new LifecycleDispatcher());
        for (IApplicationLike component : mComponents) {
            component.onPostSyncInit(this);
        }
        sSyncInitDone = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (IApplicationLike component : mComponents) {
                    component.onAsyncInit(NetDiskApplication.this);
                }
            }
        }, "component-async-init").start();
    }

    @Override
    public void onTerminate() {
        for (IApplicationLike component : mComponents) {
            component.onDestroy(this);
        }
        super.onTerminate();
    }

    /**
     * Tells the components of the first screen, and the app status and screen-lock managers of
     * every screen's start, stop, resume and pause.
     */
    private class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

        private final AppStatusManager mAppStatusManager = new AppStatusManager();

        private final ScreenLockManager mScreenLockManager = new ScreenLockManager();

        private boolean mFirstActivityCreated;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!mFirstActivityCreated) {
                mFirstActivityCreated = true;
                for (IApplicationLike component : mComponents) {
                    component.onFirstActivityCreated(activity);
                    component.onAsyncDelayedInit(activity);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mAppStatusManager.onStart();
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
