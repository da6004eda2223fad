/*
 * Stands in for the process IPC library's activity result dispatcher (com.baidu.searchbox.process.ipc):
 * starts activities for results from its activity and hands each result to the consumers added
 * before.
 */
package com.baidu.searchbox.process.ipc.delegate.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityResultDispatcher {

    private final Activity mActivity;
    private final int mRequestCode;
    private final List<ActivityResultConsumer> mConsumers = new ArrayList<ActivityResultConsumer>();

    public ActivityResultDispatcher(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public void addConsumer(ActivityResultConsumer consumer) {
        synchronized (mConsumers) {
            if (consumer != null && !mConsumers.contains(consumer)) {
                mConsumers.add(consumer);
            }
        }
    }

    public void startActivityForResult(Intent intent) {
        mActivity.startActivityForResult(intent, mRequestCode);
    }

    /**
     * Called by the holder from its onActivityResult.
     *
     * @return true when the result was its own
     */
    public boolean notifyActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return false;
        }
        List<ActivityResultConsumer> consumers;
        synchronized (mConsumers) {
            consumers = new ArrayList<ActivityResultConsumer>(mConsumers);
        }
        for (Iterator<ActivityResultConsumer> it = consumers.iterator(); it.hasNext(); ) {
            ActivityResultConsumer consumer = it.next();
            if (consumer.onActivityResult(this, resultCode, data)) {
                synchronized (mConsumers) {
                    mConsumers.remove(consumer);
                }
            }
        }
        return true;
    }
}
