package com.baidu.netdisk.transfer.transmitter.ratecaculator.impl;

/**
 * The rate of an upload, in bytes a second, from the bytes sent so far and the time since the
 * first measurement.
 */
public class UploadRateCalculator {

    private int mType;
    private long mStartTime = -1;
    private long mStartOffset;

    /** What is measured (1: a backup upload). */
    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public synchronized long calculate(long offset) {
        long now = System.currentTimeMillis();
        if (mStartTime < 0) {
            mStartTime = now;
            mStartOffset = offset;
            return 0;
        }
        long elapsed = now - mStartTime;
        return elapsed <= 0 ? 0 : (offset - mStartOffset) * 1000 / elapsed;
    }
}
