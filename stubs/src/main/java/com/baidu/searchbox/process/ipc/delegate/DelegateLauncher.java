/*
 * Stands in for the process IPC library's delegation launcher (com.baidu.searchbox.process.ipc):
 * starts the host activity, which runs the delegation and hands its result to the listener. All
 * of it runs in this one process.
 */
package com.baidu.searchbox.process.ipc.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.searchbox.process.ipc.delegate.activity.ActivityDelegation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DelegateLauncher {

    public static final String EXTRA_DELEGATION = "delegation_class";
    public static final String EXTRA_ARGUMENTS = "delegation_arguments";
    public static final String EXTRA_LISTENER_ID = "delegation_listener_id";

    private static final AtomicInteger sIds = new AtomicInteger();
    private static final Map<Integer, DelegateListener> sListeners = new ConcurrentHashMap<Integer, DelegateListener>();

    private DelegateLauncher() {
    }

    public static void launch(Activity activity, Class<? extends Activity> host,
                              Class<? extends ActivityDelegation> delegation, Bundle arguments,
                              DelegateListener listener) {
        int id = sIds.incrementAndGet();
        if (listener != null) {
            sListeners.put(id, listener);
        }
        activity.startActivity(new Intent(activity, host)
                .putExtra(EXTRA_DELEGATION, delegation.getName())
                .putExtra(EXTRA_ARGUMENTS, arguments)
                .putExtra(EXTRA_LISTENER_ID, id));
    }

    /**
     * Called by the host when the delegation finished.
     */
    public static void deliver(int listenerId, Bundle resultBundle) {
        DelegateListener listener = sListeners.remove(listenerId);
        if (listener != null) {
            listener.onDelegateCallBack(new DelegateResult(resultBundle));
        }
    }
}
