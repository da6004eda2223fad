/*
 * Component lifecycle hook that, after synchronous start-up, stores the Application and a static
 * instance and creates the note collect manager and the URL prefs store. The getters create these
 * lazily if they are still null, but only once the instance exists, so before onPostSyncInit they
 * return null. The context-style helpers forward to the Application and return null until it is
 * set.
 */
package com.baidu.inote;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.baidu.inote.collect.NoteCollectManager;
import com.baidu.inote.collect2.CollectUrlPrefs;
import com.baidu.netdisk.component.annotation.register.RegisterComponent;
import com.baidu.netdisk.component.base.applicationlike.IApplicationLike;

@RegisterComponent
public class NoteApplicationLike implements IApplicationLike {

    /**
     * Set only in onPostSyncInit; getInstance returns null before that.
     */
    private static NoteApplicationLike instance;

    protected Application application;

    private NoteCollectManager noteManager;

    private CollectUrlPrefs noteStore;

    public static NoteApplicationLike getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build a single manager; returns null while no
     * instance exists.
     */
    public synchronized NoteCollectManager getNoteManager() {
        if (noteManager == null && instance != null) {
            noteManager = new NoteCollectManager(instance);
        }

        return noteManager;
    }



    public synchronized CollectUrlPrefs getNoteStore() {
        if (noteStore == null && instance != null) {
            noteStore = new CollectUrlPrefs(instance);
        }

        return noteStore;
    }

    @Override
    public void onAttachContext(Context context) {

    }

    @Override
    public void onPreSyncInit(Context context) {

    }

    @Override
    public void onPostSyncInit(Context context) {
        // The context must be an Application, or the cast throws.
        application = (Application) context;
        instance = this;

        // Both objects are created eagerly here; the getters only cover the case where they are
        // still null.
        noteManager = new NoteCollectManager(this);
        noteStore = new CollectUrlPrefs(this);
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

    public Context getApplicationContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public void onDestroy(Context context) {

    }

    /**
     * These forwarders return null while no Application is attached, so callers must check the
     * result.
     */
    public String getPackageName() {
        if (application == null) {
            return null;
        }
        return application.getPackageName();
    }

    public PackageManager getPackageManager() {
        if (application == null) {
            return null;
        }
        return application.getPackageManager();
    }

    public Object getSystemService(String name) {
        if (application == null) {
            return null;
        }
        return application.getSystemService(name);
    }

    public Resources getResources() {
        if (application == null) {
            return null;
        }
        return application.getResources();
    }
}
