/*
 * Wraps a daemon java.util.Timer that runs one callback after mInterval ms, or every mInterval ms
 * when repeating, until stopTimer() is called. Both methods synchronize on the instance, and
 * startTimer() cancels any earlier timer first, so at most one timer runs per instance.
 */
package com.baidu.netdisk.transfer.transmitter.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls back after interval ms (again every interval ms when repeating), on its own thread, until
 * stopped.
 */
public class TransmitterTimer {

    private final long mInterval;
    private final boolean mRepeat;
    private final TimerCallback mCallback;
    private Timer mTimer;

    public TransmitterTimer(long interval, boolean repeat, TimerCallback callback) {
        // Clamped to at least 1 ms because Timer rejects a period of 0 or less.
        mInterval = Math.max(1, interval);
        mRepeat = repeat;
        mCallback = callback;
    }

    public synchronized void startTimer() {
        stopTimer();
        mTimer = new Timer("TransmitterTimer", true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, not the caller's.
                mCallback.onTimer();
            }
        };
        if (mRepeat) {
            mTimer.schedule(task, mInterval, mInterval);
        } else {
            mTimer.schedule(task, mInterval);
        }
    }

    public synchronized void stopTimer() {
        if (mTimer != null) {
            // cancel() lets a callback that is already running finish, but stops any further runs.
            mTimer.cancel();
            mTimer = null;
        }
    }
}
