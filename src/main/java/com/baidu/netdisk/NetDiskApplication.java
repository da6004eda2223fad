package com.baidu.netdisk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.netdisk.component.base.IBaseActivityCallback;
import com.baidu.netdisk.component.base.applicationlike.IApplicationLike;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.ui.UserInstructionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. It runs the components marked @RegisterComponent through their
 * IApplicationLike phases (the app's own wiring is the first of them), and starts the app at once,
 * or once the user agrees to the instructions when those have to be shown first.
 */
public class NetDiskApplication extends BaseApplication {

    private static final String TAG = "NetDiskApplication";

    /**
     * The classes marked @RegisterComponent, in the order they start.
     */
    private static final String[] REGISTERED_COMPONENTS = {
            "com.baidu.netdisk.main.NetdiskApplicationLike",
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
        try {
            BaseActivity.setBaseActivityCallback((IBaseActivityCallback)
                    Class.forName("com.baidu.netdisk.BaseActivityCallbackImpl").newInstance());
        } catch (ReflectiveOperationException e) {
            NetDiskLog.e(TAG, "activity callback not built", e);
        }
        for (String name : REGISTERED_COMPONENTS) {
            try {
                mComponents.add((IApplicationLike) Class.forName(name).newInstance());
            } catch (ReflectiveOperationException e) {
                NetDiskLog.e(TAG, "component not built: " + name, e);
            }
        }
        for (IApplicationLike component : mComponents) {
            component.onAttachContext(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new FirstActivityListener());
        // Until the user agrees to the instructions, every screen leads to the instruction
        // dialog, and agreeing there runs initApp.
        if (!UserInstructionDialog.init(this)) {
            initApp();
        }
    }

    @Override
    public void initApp() {
        super.initApp();
        for (IApplicationLike component : mComponents) {
            component.onPreSyncInit(this);
        }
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
     * Tells the components when the first screen after initApp is created, then lets go.
     */
    private class FirstActivityListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!sSyncInitDone) {
                return;
            }
            unregisterActivityLifecycleCallbacks(this);
            for (IApplicationLike component : mComponents) {
                component.onFirstActivityCreated(activity);
                component.onAsyncDelayedInit(activity);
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
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
