/*
 * Keeps one process-wide list of reader callbacks and passes back-click events on to them.
 * getInstance creates the single manager lazily under a lock, and listeners are added to it and
 * removed from it. bdreaderBackClick calls each non-null listener in the order it was added. The
 * other three callback methods are empty, so only back clicks reach the listeners.
 */
package com.baidu.netdisk.bdreader.novelhelper;

import android.app.Activity;
import android.view.View;

import com.baidu.netdisk.bdreader.main.provider.IBDReaderCallBack;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class NovelCallbackManager implements IBDReaderCallBack {

    private static NovelCallbackManager instance;

    /**
     * Iteration runs over a snapshot, so a listener that adds or removes listeners during
     * bdreaderBackClick causes no ConcurrentModificationException. The same listener can be added
     * twice and is then called twice.
     */
    private CopyOnWriteArrayList<IBDReaderCallBack> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized NovelCallbackManager getInstance() {
        if (instance == null) {
            instance = new NovelCallbackManager();
        }
        return instance;
    }


    public void addBDReaderCallBack(IBDReaderCallBack iBDReaderCallBack) {
        callbacks.add(iBDReaderCallBack);
    }


    public void removeBDReaderCallBack(IBDReaderCallBack iBDReaderCallBack) {
        // remove drops only the first matching entry, so a listener added twice stays registered
        // once.
        if (callbacks.contains(iBDReaderCallBack)) {
            callbacks.remove(iBDReaderCallBack);
        }
    }


    @Override
    public void onSaveBookHistory(String bookMark) {

    }

    @Override
    public void onOptionEventClick(View view, int eventId, Activity activity) {

    }

    @Override
    public void bdreaderEvent(JSONObject jSONObject) {

    }

    @Override
    public void bdreaderBackClick(Activity activity) {
        for (IBDReaderCallBack callback : callbacks) {
            // The list accepts null, so a null passed to addBDReaderCallBack is stored and skipped
            // here.
            if (callback != null)
                callback.bdreaderBackClick(activity);
        }
    }
}
