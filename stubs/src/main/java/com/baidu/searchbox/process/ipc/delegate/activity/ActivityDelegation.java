/*
 * Stands in for the process IPC library's activity delegation (com.baidu.searchbox.process.ipc):
 * work that needs an activity of the app's main process, run inside the host activity that
 * DelegateLauncher starts; its result goes back to the launcher's listener when it finishes.
 */
package com.baidu.searchbox.process.ipc.delegate.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class ActivityDelegation {

    /** What the launcher passed in. */
    protected Bundle arguments = new Bundle();

    /** What goes back to the launcher's listener. */
    protected final Bundle resultBundle = new Bundle();

    private Activity mActivity;
    private Runnable mOnFinish;

    /**
     * @return true when the work is done at once; false when it calls finish() itself later
     */
    protected abstract boolean onExecute();

    public Activity getActivity() {
        return mActivity;
    }

    public Bundle getResultBundle() {
        return resultBundle;
    }

    public void finish() {
        Runnable onFinish = mOnFinish;
        mOnFinish = null;
        if (onFinish != null) {
            onFinish.run();
        }
    }

    /**
     * Run by the host activity.
     */
    public final void execute(Activity activity, Bundle args, Runnable onFinish) {
        mActivity = activity;
        arguments = args == null ? new Bundle() : args;
        mOnFinish = onFinish;
        if (onExecute()) {
            finish();
        }
    }
}
