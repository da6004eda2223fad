/*
 * Keeps the device, account and started flag of a NAS speed trial, and turns each status or speed
 * request into a ProbationaryJob on the scheduler passed in. The device, bduss and uid are copied
 * into the job when it is queued, so a later intent or destroy does not change a job already
 * waiting. start and stop only flip the flag and tell listeners. stop does nothing unless start
 * ran since the last init or stop.
 */
package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.transfer.probationary.OnProbationaryListener;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.ProbationaryStatusResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The NAS speed trial of a device: reads the trial's status from the server ("status") and asks the
 * device to speed up ("speed"), on the service's scheduler. The listeners hear each answer
 * (onSuccess with the status, onError on a failure) and when the trial is started or stopped.
 */
public class NasProbationaryHandler {

    private static final String TAG = "NasProbationaryHandler";

    static final String ACTION_STATUS = "status";

    static final String ACTION_SPEED = "speed";

    private final JobScheduler2 mScheduler;

    /**
     * Copy-on-write list: the job iterates over a snapshot, so a listener removed meanwhile may
     * still hear the current answer, and listeners can change while a job is notifying.
     */
    private final List<OnProbationaryListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Read and written without a lock; volatile makes each write visible to the scheduler's thread
     * and to other callers.
     */
    private volatile String mDeviceId;

    private volatile String mBduss;

    private volatile String mUid;

    private volatile boolean mStarted;

    NasProbationaryHandler(JobScheduler2 scheduler) {
        mScheduler = scheduler;
    }

    /**
     * An intent names the device (DEVICE_ID), the account it was sent under and the action
     * (PROBATIONARY_ACTION).
     */
    public void onHandleIntent(Intent intent, Context application) {
        String deviceId = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
        // A null device keeps the one already named, but bduss and uid are overwritten every time,
        // so an intent without BDUSS clears it and the next request is refused with 2.
        if (deviceId != null) {
            mDeviceId = deviceId;
        }
        mBduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        mUid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        // The action may be null or unknown; handleProbationary then answers 2.
        handleProbationary(intent.getStringExtra("com.baidu.netdisk.xpan.extra.PROBATIONARY_ACTION"), receiver);
    }

    public void setProbationaryListener(OnProbationaryListener listener) {
        // Replaces all listeners with this one; a null listener leaves the list empty.
        mListeners.clear();
        addProbationaryListener(listener);
    }

    public void addProbationaryListener(OnProbationaryListener listener) {
        // Duplicate adds are ignored, so a listener hears each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeProbationaryListener(OnProbationaryListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Queues the action for the last device named; without a device or account, or for an unknown
     * action, the receiver gets 2 at once.
     */
    public void handleProbationary(String action, ResultReceiver receiver) {
        // The uid is not checked here. The values go into the job as they are now: after
        // start("d1"), an intent naming "d2" before the job runs does not redirect the queued job.
        if (mDeviceId == null || mBduss == null || !(ACTION_STATUS.equals(action) || ACTION_SPEED.equals(action))) {
            Logger2.d(TAG, "probationary " + action + " cancel");
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        mScheduler.addJob(new ProbationaryJob(action, mDeviceId, mBduss, mUid, receiver));
    }

    public void init() {
        // Resets the flag without notifying listeners, unlike stop.
        mStarted = false;
    }

    /**
     * Starts the trial; a null device keeps the last one named, and a null receiver hears nothing.
     */
    public void start(String deviceId, ResultReceiver receiver) {
        if (deviceId != null) {
            mDeviceId = deviceId;
        }
        // Listeners hear started even if the status request below is refused for lack of an
        // account.
        mStarted = true;
        for (OnProbationaryListener listener : mListeners) {
            listener.onStateChanged(true);
        }
        handleProbationary(ACTION_STATUS, receiver);
    }

    public void stop() {
        // The guard keeps listeners from hearing stopped twice in a row, or without a start before
        // it.
        if (!mStarted) {
            return;
        }
        mStarted = false;
        for (OnProbationaryListener listener : mListeners) {
            listener.onStateChanged(false);
        }
    }

    public void destroy() {
        // stop runs first so current listeners hear stopped before they are cleared; bduss and uid
        // are kept.
        stop();
        mListeners.clear();
        mDeviceId = null;
    }

    /**
     * An inner class, so at run time it reaches the handler's current listener list, while the
     * device and account are fixed at creation.
     */
    private class ProbationaryJob extends BaseReportJob {

        private final String mAction;

        private final String mJobDeviceId;

        private final String mJobBduss;

        private final String mJobUid;

        private final ResultReceiver mReceiver;

        ProbationaryJob(String action, String deviceId, String bduss, String uid, ResultReceiver receiver) {
            super("NasProbationaryJob");
            mAction = action;
            mJobDeviceId = deviceId;
            mJobBduss = bduss;
            mJobUid = uid;
            mReceiver = receiver;
        }

        @Override
        protected void performExecute() throws Exception {
            try {
                SmartDeviceApi api = new SmartDeviceApi(mJobBduss, mJobUid);
                // For speed the bundle stays empty, so listeners and the receiver get 1 with no
                // values; for status it carries RESULT and LEFT_TIME.
                Bundle result = new Bundle(2);
                if (ACTION_SPEED.equals(mAction)) {
                    api.fetchNasSpeed(mJobDeviceId);
                } else {
                    ProbationaryStatusResponse status = api.getProbationaryStatus(mJobDeviceId);
                    result.putInt("com.baidu.netdisk.RESULT", status.status);
                    result.putLong("com.baidu.netdisk.xpan.extra.LEFT_TIME", status.leftTime);
                }
                // Listeners hear the answer before the receiver, and both get the same Bundle
                // instance.
                for (OnProbationaryListener listener : mListeners) {
                    listener.onSuccess(result);
                }
                if (mReceiver != null) {
                    mReceiver.send(1, result);
                }
            } catch (IOException e) {
                Logger2.e(TAG, e.getMessage(), e);
                notifyError();
                BaseServiceHelper.sendNetworkError(e, mReceiver);
            } catch (RemoteException e) {
                Logger2.e(TAG, e.getMessage(), e);
                notifyError();
                BaseServiceHelper.sendRemoteError(e, mReceiver);
            } catch (Exception e) {
                Logger2.e(TAG, e.getMessage(), e);
                notifyError();
                if (mReceiver != null) {
                    mReceiver.send(2, Bundle.EMPTY);
                }
            }
        }

        /**
         * Called in each catch before the receiver is answered, so listeners learn of a failure
         * even when no receiver was given.
         */
        private void notifyError() {
            for (OnProbationaryListener listener : mListeners) {
                listener.onError();
            }
        }
    }
}
