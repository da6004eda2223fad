package com.baidu.pass.gid.service;

import android.app.Application;

import com.baidu.pass.gid.BaiduGIDManager;
import com.baidu.pass.gid.GIDReporter;
import com.baidu.pass.gid.utils.Event;

/**
 * Takes the events the gid code reports on its own and reports them with the manager's config.
 */
public final class EventService {

    private static EventService sInstance;

    private final Application mApplication;

    private EventService(Application application) {
        mApplication = application;
    }

    public static synchronized EventService getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new EventService(application);
        }
        return sInstance;
    }

    /** Reports the event on the calling thread (a pool thread: it goes over the network). */
    public void onEvent(Event event) {
        new GIDReporter(BaiduGIDManager.getInstance().getConfig()).reportEvent(event);
    }
}
