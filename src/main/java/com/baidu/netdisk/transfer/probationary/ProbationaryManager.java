package com.baidu.netdisk.transfer.probationary;

/**
 * 试用管理: while a download speed-up trial runs it checks the traffic the trial uses. stop ends the
 * check; reset also forgets the traffic counted so far, so a new trial starts from zero.
 */
public class ProbationaryManager {

    private static final ProbationaryManager INSTANCE = new ProbationaryManager();

    private boolean mChecking;

    private long mConsumedBytes;

    public static ProbationaryManager getInstance() {
        return INSTANCE;
    }

    public synchronized void stop() {
        mChecking = false;
    }

    public synchronized void reset() {
        mChecking = false;
        mConsumedBytes = 0;
    }
}
