package com.baidu.netdisk.ui.presenter;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "new function" marks (red dots): a screen subscribes to the preference key of a guide and is
 * told when the guide has been shown somewhere, so it can drop its mark.
 */
public class NewFuncGuideManager {

    /**
     * A screen that shows a new-function mark.
     */
    public interface Subscriber {
        void onNewFuncShown();
    }

    private static final NewFuncGuideManager INSTANCE = new NewFuncGuideManager();

    private final Map<String, List<Subscriber>> mSubscribers = new HashMap<String, List<Subscriber>>();

    public static NewFuncGuideManager getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(String key, Subscriber subscriber) {
        List<Subscriber> list = mSubscribers.get(key);
        if (list == null) {
            list = new ArrayList<Subscriber>();
            mSubscribers.put(key, list);
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public synchronized void unsubscribe(String key, Subscriber subscriber) {
        List<Subscriber> list = mSubscribers.get(key);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    /**
     * Stores that the guide of key was shown and tells its subscribers.
     */
    public void markGuideShown(String key) {
        ConfigPreferences.getPreferences().putBoolean(key, true);
        ConfigPreferences.getPreferences().asyncCommit();
        List<Subscriber> subscribers;
        synchronized (this) {
            List<Subscriber> list = mSubscribers.get(key);
            subscribers = list == null ? new ArrayList<Subscriber>() : new ArrayList<Subscriber>(list);
        }
        for (Subscriber subscriber : subscribers) {
            subscriber.onNewFuncShown();
        }
    }
}
