package com.baidu.netdisk.widget;

import android.os.SystemClock;

/**
 * Drops taps that come too soon after the last accepted one (500 ms): a dropped tap does not move
 * the time of the last accepted one.
 */
public class ClickGuard {

    private static final long MIN_INTERVAL_MILLIS = 500;

    private long mLastAccepted;

    private boolean tooSoon() {
        long now = SystemClock.elapsedRealtime();
        if (mLastAccepted != 0 && now - mLastAccepted < MIN_INTERVAL_MILLIS) {
            return true;
        }
        mLastAccepted = now;
        return false;
    }

    /** True when this tap came too soon after the last accepted one (and is dropped). */
    public boolean isFastClick() {
        return tooSoon();
    }

    /** The same check, for events that may repeat quickly (such as a reported count). */
    public boolean isRepeatedClick() {
        return tooSoon();
    }

    /** True when this tap is accepted. */
    public boolean isAllowed() {
        return !tooSoon();
    }
}
