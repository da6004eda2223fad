/*
 * Keeps a static set of Handlers and, on the first successful registration, hooks one lifecycle
 * listener onto the application. From then on, each created or destroyed activity is posted as a
 * message to every registered handler. Nothing is heard until some register call finds the
 * application instance.
 */
package com.baidu.netdisk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered handlers when a screen of the app is created or destroyed: the handler gets a
 * message with what {@link #MSG_ACTIVITY_CREATED} or {@link #MSG_ACTIVITY_DESTROYED} and the
 * activity as obj. Components outside the app's module use it to follow the screen stack.
 */
public final class ActivityStackHelper {

    public static final int MSG_ACTIVITY_CREATED = 1;

    public static final int MSG_ACTIVITY_DESTROYED = 2;

    /**
     * A copy-on-write list lets handlers unregister while a notification loop is running.
     */
    private static final List<Handler> sHandlers = new CopyOnWriteArrayList<Handler>();

    private static boolean sListening;

    private ActivityStackHelper() {
    }

    public static void register(Handler handler) {
        // Null and duplicate handlers are ignored, so each handler gets each event once.
        if (handler == null || sHandlers.contains(handler)) {
            return;
        }
        sHandlers.add(handler);
        listen();
    }

    public static void unregister(Handler handler) {
        sHandlers.remove(handler);
    }

    private static synchronized void listen() {
        // Without an application instance, sListening stays false, so a later register tries
        // again; the synchronized flag keeps the listener from being added twice.
        if (sListening || BaseApplication.getInstance() == null) {
            return;
        }
        sListening = true;
        BaseApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                notifyHandlers(MSG_ACTIVITY_CREATED, activity);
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
                notifyHandlers(MSG_ACTIVITY_DESTROYED, activity);
            }
        });
    }

    private static void notifyHandlers(int what, Activity activity) {
        for (Handler handler : sHandlers) {
            // Each message is posted to the handler's own looper and handled later, so by the time
            // it is read the activity may already have gone further in its lifecycle.
            handler.obtainMessage(what, activity).sendToTarget();
        }
    }
}
