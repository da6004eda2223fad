package com.baidu.netdisk.stats;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One statistics stream. Each event is recorded with its count and detail values and kept until
 * the stream is flushed (handed on to the log, the stand-in for the upload) or cleared.
 */
public class NetdiskStatsNew {

    private static final String TAG = "NetdiskStats";

    /**
     * Told each time the recorded events are handed on, so the activation can go with them.
     */
    public interface OnUpdateLog {
        void uploadActivation();
    }

    private final StatisticsType mType;

    private final List<String> mPending = new ArrayList<String>();

    private OnUpdateLog mUpdateLog;

    NetdiskStatsNew(StatisticsType type) {
        mType = type;
    }

    public void setUpdateLog(OnUpdateLog updateLog) {
        mUpdateLog = updateLog;
    }

    public void record(String op, String... values) {
        recordWithCount(op, 1, values);
    }

    public void recordWithCount(String op, int count, String... values) {
        if (TextUtils.isEmpty(op)) {
            return;
        }
        StringBuilder line = new StringBuilder(op).append(" x").append(count);
        if (values != null && values.length > 0) {
            line.append(' ').append(Arrays.toString(values));
        }
        synchronized (mPending) {
            mPending.add(line.toString());
        }
    }

    /** Same as {@link #record}; the name the image screens use. */
    public void recordEvent(String key, String json) {
        record(key, json);
    }

    /** Same as {@link #record}; the name the reader uses. */
    public void report(String key, String json) {
        record(key, json);
    }

    /** Same as {@link #record}; the name the location list uses. */
    public void log(String key, String json) {
        record(key, json);
    }

    /**
     * Hands the recorded events on and empties the stream.
     */
    public void flush() {
        List<String> lines;
        synchronized (mPending) {
            if (mPending.isEmpty()) {
                return;
            }
            lines = new ArrayList<String>(mPending);
            mPending.clear();
        }
        for (String line : lines) {
            Logger2.i(TAG, mType + " " + line);
        }
        if (mUpdateLog != null) {
            mUpdateLog.uploadActivation();
        }
    }

    /**
     * Drops the events not yet handed on.
     */
    public void clear() {
        synchronized (mPending) {
            mPending.clear();
        }
    }
}
