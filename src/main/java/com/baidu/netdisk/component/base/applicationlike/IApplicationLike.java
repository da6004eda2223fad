package com.baidu.netdisk.component.base.applicationlike;

import android.content.Context;

/**
 * A component's share of the application's life, run by the application for every class marked
 * @RegisterComponent, each phase for all components in turn.
 */
public interface IApplicationLike {

    /**
     * The application's base context is attached.
     */
    void onAttachContext(Context context);

    /**
     * The app starts, before the components' main start-up.
     */
    void onPreSyncInit(Context context);

    /**
     * The components' main start-up, on the main thread.
     */
    void onPostSyncInit(Context context);

    /**
     * The first screen was created; the context is that screen.
     */
    void onFirstActivityCreated(Context context);

    /**
     * Start-up that runs off the main thread.
     */
    void onAsyncInit(Context context);

    /**
     * Start-up that waits until the first screen is there.
     */
    void onAsyncDelayedInit(Context context);

    void onDestroy(Context context);
}
